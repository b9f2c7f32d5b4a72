package com.dornerio.driver.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A point as [latitude, longitude], the order the app also sends positions in.
 */
public class LocationModel implements Serializable {
    private ArrayList<Double> coordinates;

    public ArrayList<Double> getCoordinates() {
        return coordinates;
    }
}
