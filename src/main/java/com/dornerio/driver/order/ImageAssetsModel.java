package com.dornerio.driver.order;

import java.io.Serializable;

/**
 * One product image; primary marks the one to show first.
 */
public class ImageAssetsModel implements Serializable {
    private String image;
    private boolean primary;

    public String getImage() {
        return image;
    }

    public boolean isPrimary() {
        return primary;
    }
}
