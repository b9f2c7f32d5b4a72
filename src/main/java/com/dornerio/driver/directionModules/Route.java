package com.dornerio.driver.directionModules;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route found by DirectionFinder: its first leg's figures and the whole route's path.
 */
public class Route {
    Distance distance;
    Duration duration;
    String startAddress;
    String endAddress;
    LatLng startLocation;
    LatLng endLocation;
    public List<LatLng> points;

    public Duration getDuration() {
        return duration;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }
}
