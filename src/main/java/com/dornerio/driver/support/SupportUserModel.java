package com.dornerio.driver.support;

/**
 * Who wrote a support message.
 */
public class SupportUserModel {
    private String name;

    public String getName() {
        return name;
    }
}
