package com.dornerio.driver.order;

import com.dornerio.driver.edit_profile.AddressBookModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order itself: its IDs and status, the customer, the delivery address, the product lines and
 * how it is paid ("COD" for cash on delivery).
 */
public class OrderModel implements Serializable {
    private String _id;
    private String shortOrderID;
    private String status;
    private String contactNumber;
    private OrderUserModel userID;
    private AddressBookModel addressID;
    private ArrayList<OrderProductModel> product;
    private String paymentType;

    public String get_id() {
        return _id;
    }

    public String getShortOrderID() {
        return shortOrderID;
    }

    public String getStatus() {
        return status;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public OrderUserModel getUserID() {
        return userID;
    }

    public AddressBookModel getAddressID() {
        return addressID;
    }

    public ArrayList<OrderProductModel> getProduct() {
        return product;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
