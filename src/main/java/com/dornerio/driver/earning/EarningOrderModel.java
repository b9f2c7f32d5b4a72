/*
 * Holds one delivered order as it appears under a day's earnings, with what the partner earned on
 * it. There is no setter or constructor, so these fields can only be read after whatever builds
 * the object has filled them.
 */
package com.dornerio.driver.earning;

import com.dornerio.driver.edit_profile.AddressBookModel;
import com.dornerio.driver.order.OrderProductModel;
import com.dornerio.driver.order.OrderUserModel;
import com.dornerio.driver.order.SellerDetailsModel;

import java.util.ArrayList;

/**
 * One delivered order inside a day's earnings, with what the partner earned on it.
 */
public class EarningOrderModel {
    /**
     * _id identifies the order in requests; shortOrderID is the shorter number meant for display.
     */
    private String _id;
    private String shortOrderID;
    private double earning;
    private ArrayList<OrderProductModel> product;
    private OrderUserModel userID;
    /**
     * Unlike OrderModel, which holds a single delivery address, this holds a list of addresses.
     */
    private ArrayList<AddressBookModel> addressID;
    private SellerDetailsModel sellerDetails;

    public String get_id() {
        return _id;
    }

    public String getShortOrderID() {
        return shortOrderID;
    }

    public double getEarning() {
        return earning;
    }

    public ArrayList<OrderProductModel> getProduct() {
        return product;
    }

    public OrderUserModel getUserID() {
        return userID;
    }

    public ArrayList<AddressBookModel> getAddressID() {
        return addressID;
    }

    public SellerDetailsModel getSellerDetails() {
        return sellerDetails;
    }
}
