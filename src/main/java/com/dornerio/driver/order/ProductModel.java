package com.dornerio.driver.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The product of an order line, with its images.
 */
public class ProductModel implements Serializable {
    private String productName;
    private ArrayList<ImageAssetsModel> images;

    public String getProductName() {
        return productName;
    }

    public ArrayList<ImageAssetsModel> getImages() {
        return images;
    }
}
