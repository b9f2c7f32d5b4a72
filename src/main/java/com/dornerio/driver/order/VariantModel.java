package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * Size and food type ("veg", "non-veg", "egg", "jain" or "none") of a product variant.
 */
public class VariantModel implements Serializable {
    private String size;
    private String type;

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }
}
