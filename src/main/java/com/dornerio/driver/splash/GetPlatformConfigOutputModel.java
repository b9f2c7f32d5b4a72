package com.dornerio.driver.splash;

/**
 * Whole getPlatformConfig response; its "Data" key holds the config.
 */
public class GetPlatformConfigOutputModel {
    private GetPlatformConfigDataModel Data;

    public GetPlatformConfigDataModel getData() {
        return Data;
    }
}
