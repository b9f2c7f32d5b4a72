package com.dornerio.driver.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customer of an order. assets holds image addresses; the first is the avatar.
 */
public class OrderUserModel implements Serializable {
    private String firstName;
    private String lastName;
    private ArrayList<String> assets;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public ArrayList<String> getAssets() {
        return assets;
    }
}
