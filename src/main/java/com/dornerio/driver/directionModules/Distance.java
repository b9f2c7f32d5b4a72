package com.dornerio.driver.directionModules;

/**
 * Length of a route: text as the service words it (e.g. "3.2 km") and value in metres.
 */
public class Distance {
    final String text;
    final int value;

    Distance(String text, int value) {
        this.text = text;
        this.value = value;
    }
}
