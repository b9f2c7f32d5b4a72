package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * An add-on group of a product line and the add-ons chosen in it, e.g. "Sauce" with "Mint".
 */
public class VariantAddonModel implements Serializable {
    private String name;
    private String addOns;

    public String getName() {
        return name;
    }

    public String getAddOns() {
        return addOns;
    }
}
