package com.dornerio.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.release.fivestardeliveryrider";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fivestardeliveryrider";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String SERVER_URL = "https://api.backend.example/";
    public static final String PRODUCT_APP_NAME = "qikdelivery";
    public static final String SHARED_PREF = "FIVESTARDELIVERY_PARTNER_PREF";
}
