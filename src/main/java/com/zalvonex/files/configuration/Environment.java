package com.zalvonex.files.configuration;

/**
 * Compile-time constants are inlined into the classes that read them, so a change needs those
 * classes recompiled.
 */
class Environment {

    static final String ID = "google-ads";

    static final boolean DEBUG = false;
    static final boolean DEBUG_WITH_THREAD_ID = false;
    static final boolean ANALYTICS = true;
    static final boolean ADS = true;

    static final boolean ADMOB_TEST_DEVICE_ENABLED = false;

    /**
     * The market the app is released to.
     * 
     * Possible values ordered in hierarchical order:
     * <p>
     * AMAZON: 1,
     * <dir>
     * GOOGLE: 2.<br>
     * </dir>
     */
    static final int MARKET = 2;

    /**
     * Google Ad free application in market.
     */
    static final String AD_FREE_MARKET_URI = "market://details?id=com.zalvonex.files.adfree";

    /**
     * Advertisement application in market.
     */
    static final String ADS_MARKET_URI = "market://details?id=com.zalvonex.files";

    //Hierarchical object dependency. Ad free supports "remove ads" and "please
    // rate link".
    /**
     * Please rate link supported by the app.
     */
    static final boolean PLEASE_RATE_SUPPORTED = true;

    /**
     * Remove ads button support by the app.
     */
    static final boolean REMOVE_ADS_SUPPORTED = true;

}
