package com.dornerio.driver.support;

/**
 * Whole create/update support response; "Data" holds the support entry.
 */
public class SupportOutputModel {
    private SupportModel Data;

    public SupportModel getData() {
        return Data;
    }
}
