package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * Stock entry of a product. The sell price is a decimal number as text, e.g. "120.50".
 */
public class InventoryModel implements Serializable {
    private String sellPrice;

    public String getSellPrice() {
        return sellPrice;
    }
}
