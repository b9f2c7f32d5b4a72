package com.dornerio.driver.splash;

import java.io.Serializable;

/**
 * Platform settings inside the config data. A non-empty vendorType marks a usable config.
 */
public class GetPlatformConfigModel implements Serializable {
    private String vendorType;
    private String loginOption;
    private GetPlatformConfigLinksModel links;

    public String getVendorType() {
        return vendorType;
    }

    public String getLoginOption() {
        return loginOption;
    }

    public GetPlatformConfigLinksModel getLinks() {
        return links;
    }
}
