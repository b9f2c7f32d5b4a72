package com.dornerio.driver.support;

/**
 * One message of a support conversation. type "partner" marks the partner's own messages.
 */
public class ResponseHistoryModel {
    private String note;
    private String type;
    private SupportUserModel userDetails;

    public String getNote() {
        return note;
    }

    public String getType() {
        return type;
    }

    public SupportUserModel getUserDetails() {
        return userDetails;
    }
}
