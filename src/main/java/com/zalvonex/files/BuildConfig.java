package com.zalvonex.files;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.zalvonex.files";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "googleAds";
    public final static int VERSION_CODE = 23;
    public final static String VERSION_NAME = "1.7.2-google";
    // Fields from build type: release
    public final static boolean CONFIG_DEBUG = false;
    // Fields from product flavor: googleAds
    public final static boolean ADS = true;
    public final static boolean ANALYTICS = true;
    public final static String AD_FREE_MARKET_URI = "market://details?id=com.zalvonex.files.adfree";
    public final static String ADS_MARKET_URI = "market://details?id=com.zalvonex.files";
    public final static boolean ADMOB_TEST_DEVICE_ENABLED = false;
    public final static int MARKET = 2;
    public final static boolean PLEASE_RATE_SUPPORTED = true;
    public final static boolean REMOVE_ADS_SUPPORTED = true;
}
