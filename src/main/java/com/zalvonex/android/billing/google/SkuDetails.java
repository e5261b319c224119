/*
 * Parses one SKU details JSON string into its product ID, type, price, title and description. The
 * caller's item type is checked against the known types first, and the raw JSON is kept for
 * toString.
 */
package com.zalvonex.android.billing.google;

import com.zalvonex.android.core.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU details such as price, title, description, etc.
 */
public class SkuDetails {

    private static final String KEY_PRICE = "price";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_TYPE = "type";

    /**
     * itemType is the caller's checked value, while type is whatever the JSON holds, so the two
     * can differ.
     */
    private final String itemType;
    private final String json;
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        BillingItemType.check(itemType);
        Check.notEmpty(jsonSkuDetails);

        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // Throws JSONException if the text is not a JSON object; with optString, missing keys do
        // not throw.
        JSONObject o = new JSONObject(this.json);
        this.sku = o.optString(KEY_PRODUCT_ID);
        this.type = o.optString(KEY_TYPE);
        this.price = o.optString(KEY_PRICE);
        this.title = o.optString(KEY_TITLE);
        this.description = o.optString(KEY_DESCRIPTION);
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    @Override
    public String toString() {
        // Shows the raw JSON rather than the parsed fields.
        return "SkuDetails:" + json;
    }
}
