package com.dornerio.driver.splash;

import java.io.Serializable;

/**
 * Terms and privacy page addresses of the platform.
 */
public class GetPlatformConfigLinksModel implements Serializable {
    private String terms;
    private String privacy;

    public String getTerms() {
        return terms;
    }

    public String getPrivacy() {
        return privacy;
    }
}
