package com.dornerio.driver.directionModules;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route found by DirectionFinder: its first leg's travel time and start, and the whole route's
 * path.
 */
public class Route {
    Duration duration;
    LatLng startLocation;
    public List<LatLng> points;

    public Duration getDuration() {
        return duration;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }
}
