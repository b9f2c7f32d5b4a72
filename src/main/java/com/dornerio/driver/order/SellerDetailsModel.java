package com.dornerio.driver.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The seller of an order. Contact numbers are kept as text, whether they arrive as JSON numbers or
 * strings.
 */
public class SellerDetailsModel implements Serializable {
    private String sellerName;
    private ArrayList<String> contactNumber;

    public String getSellerName() {
        return sellerName;
    }

    public ArrayList<String> getContactNumber() {
        return contactNumber;
    }
}
