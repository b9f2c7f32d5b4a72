package com.dornerio.driver.support;

import java.util.ArrayList;

/**
 * One support entry: its ID and its messages, oldest first.
 */
public class SupportModel {
    private String _id;
    private ArrayList<ResponseHistoryModel> notes;

    public String get_id() {
        return _id;
    }

    public ArrayList<ResponseHistoryModel> getNotes() {
        return notes;
    }
}
