package com.zalvonex.android.billing;

/**
 * An item for sale: the app's own id and the item's SKU in Google Play.
 */
public class BillingItem {

    private final int id;
    private final String googleSku;

    public BillingItem(int id, String googleSku) {
        this.id = id;
        this.googleSku = googleSku;
    }

    public int getId() {
        return id;
    }

    public String getGoogleSku() {
        return googleSku;
    }
}
