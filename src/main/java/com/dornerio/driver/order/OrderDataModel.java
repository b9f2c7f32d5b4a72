package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * One order assigned to the partner: the assignment status, the order, and its seller. Passed
 * between screens as the HELP_CHAT_INTENT extra.
 */
public class OrderDataModel implements Serializable {
    private String status;
    private OrderModel order;
    private SellerDetailsModel sellerDetails;
    private SellerAddressModel sellerAddress;
    private double earning;

    public String getStatus() {
        return status;
    }

    public OrderModel getOrder() {
        return order;
    }

    public SellerDetailsModel getSellerDetails() {
        return sellerDetails;
    }

    public SellerAddressModel getSellerAddress() {
        return sellerAddress;
    }

    /** What the partner earns on this order. */
    public double getEarning() {
        return earning;
    }
}
