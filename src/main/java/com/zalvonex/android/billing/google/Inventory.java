package com.zalvonex.android.billing.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inventory of products, both in-app products and subscriptions.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {}

    /** Get details for the specified SKU, null if there are none. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Get details for the specified Purchase (for the SKU), null if there are none. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** Does the specified SKU have details associated with it? */
    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    /** Does the specified SKU have Purchase details associated with it? */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Get the SKUs with associated Purchase details. */
    List<String> getSkus() {
        return new ArrayList<String>(purchaseMap.keySet());
    }

    /** Get all the SKUs of a particular item type (e.g., inapp, subs) with associated Purchases. */
    List<String> getSkus(String itemType) {
        BillingItemType.check(itemType);
        if (!BillingItemType.INAPP.equals(itemType)) {
            throw new UnsupportedOperationException("Only in-app purchases are supported");
        }

        List<String> result = new ArrayList<String>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(itemType)) {
                result.add(purchase.getSku());
            }
        }
        return result;
    }

    /** Get all the purchases that came from the inventory. */
    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
