package com.zalvonex.android.billing.google;

/**
 * Defines the known types of billing items supported by the services.
 */
public final class BillingItemType {

    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    /** Is the passed in item type valid? */
    public static boolean isValid(String type) {
        return INAPP.equals(type) || SUBS.equals(type);
    }

    /** Throws an exception if the passed in item type is not a known value. */
    public static void check(String type) {
        if (!isValid(type)) {
            throw new IllegalArgumentException("Invalid item type: " + type);
        }
    }

    private BillingItemType() {}
}
