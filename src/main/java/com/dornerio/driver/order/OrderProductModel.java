/*
 * Holds one product line of an order as read-only links to its product, stock entry, variant and
 * chosen add-on groups, plus the quantity ordered.
 */
package com.dornerio.driver.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product line of an order.
 */
public class OrderProductModel implements Serializable {
    private ProductModel productID;
    private InventoryModel inventoryID;
    private VariantModel variantID;
    private ArrayList<VariantAddonModel> variantAddons;
    /**
     * Count of this line's items; it stays at 0 when never filled.
     */
    private int quantity;

    public ProductModel getProductID() {
        return productID;
    }

    public InventoryModel getInventoryID() {
        return inventoryID;
    }

    public VariantModel getVariantID() {
        return variantID;
    }

    public ArrayList<VariantAddonModel> getVariantAddons() {
        return variantAddons;
    }

    public int getQuantity() {
        return quantity;
    }
}
