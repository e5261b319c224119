/*
 * Reads the build flavour's switches from the Environment constants through static methods, so
 * callers query debug, ads, market, rating and ad-removal support in one place. The values are
 * fixed when the app is built.
 */
package com.zalvonex.files.configuration;

/**
 * The build flavour's switches, read from Environment.
 */
public final class Configuration {

    private Configuration() {}

    public static boolean debug() {
        return Environment.DEBUG;
    }

    public static boolean ads() {
        return Environment.ADS;
    }

    public static int getMarket() {
        return Environment.MARKET;
    }

    public static boolean pleaseRateSupported() {
        return Environment.PLEASE_RATE_SUPPORTED;
    }

    public static boolean removeAdsSupported() {
        return Environment.REMOVE_ADS_SUPPORTED;
    }
}
