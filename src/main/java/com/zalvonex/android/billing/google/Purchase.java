/*
 * Parses the purchase JSON that Google Play reports into a SKU and a token, and keeps the item
 * type exactly as the caller passed it.
 */
package com.zalvonex.android.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it in INAPP_PURCHASE_DATA.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON makes this constructor throw JSONException, so no half-built Purchase
        // exists.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.sku = json.optString("productId");
        // Uses "token" when present and falls back to "purchaseToken". optString yields "" when
        // both are missing, so the token is never null.
        this.token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
