package com.dornerio.driver.directionModules;

import java.util.List;

/**
 * Hears from DirectionFinder on the main thread.
 */
public interface DirectionFinderListener {
    void onDirectionFinderStart();

    /**
     * routes is empty when no route was found or the directions service could not be reached.
     */
    void onDirectionFinderSuccess(List<Route> routes);
}
