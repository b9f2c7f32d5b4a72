package com.dornerio.driver.directionModules;

/**
 * Travel time of a route, as the service words it (e.g. "15 mins").
 */
public class Duration {
    private final String text;

    Duration(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
