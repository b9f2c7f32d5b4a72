package com.dornerio.driver.support;

import java.util.ArrayList;

/**
 * Whole support history response; "Data" lists the partner's support entries.
 */
public class ResponseHistoryOutputModel {
    private ArrayList<SupportModel> Data;

    public ArrayList<SupportModel> getData() {
        return Data;
    }
}
