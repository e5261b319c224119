/*
 * Bundle key names for the SKU and item type lists of a SKU details request; it cannot be
 * instantiated.
 */
package com.zalvonex.android.billing.google;

/**
 * Info about details of purchases.
 */
public final class BillingDetails {

    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

    private BillingDetails() {}
}
