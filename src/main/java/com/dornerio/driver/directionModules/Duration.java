package com.dornerio.driver.directionModules;

/**
 * Travel time of a route: text as the service words it (e.g. "15 mins") and value in seconds.
 */
public class Duration {
    private final String text;
    final int value;

    Duration(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }
}
