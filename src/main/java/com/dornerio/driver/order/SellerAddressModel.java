/*
 * Wraps the seller's position as a read-only, Serializable LocationModel.
 */
package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * Where the seller is.
 */
public class SellerAddressModel implements Serializable {
    private LocationModel location;

    public LocationModel getLocation() {
        return location;
    }
}
