/*
 * Key names under which the billing service returns values in a Bundle or in Intent extras: the
 * response code, the buy intent, purchase data, signatures, owned item lists and SKU details.
 */
package com.zalvonex.android.billing.google;

/**
 * Defines response constants used by the Google billing implementation.
 */
public final class BillingResponse {

    /**
     * BillingUtils reads this key, and a missing value counts as response 0.
     */
    public static final String CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public static final String GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    private BillingResponse() {}
}
