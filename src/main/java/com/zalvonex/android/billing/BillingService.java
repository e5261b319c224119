/*
 * Defines the market-neutral billing contract that a market-specific subclass implements. The
 * activity calls onCreate and onDestroy with its own life cycle and forwards onActivityResult. It
 * starts work with startPurchase or startQueryInventory, and results come back through the
 * PurchaseListener and InventoryListener that were set.
 */
package com.zalvonex.android.billing;

import android.content.Intent;

import java.util.List;

/**
 * The market-neutral billing front end that an activity drives through its life cycle.
 */
public abstract class BillingService {

    public interface PurchaseListener {
        void onSuccess(BillingItem item);

        void onError();
    }

    public interface InventoryListener {
        void onSuccess(List<BillingItem> items);

        void onError();
    }

    /**
     * Lets subclasses map a market's own ids back to catalogue items.
     */
    protected final BillingItemFinder itemFinder;

    protected BillingService(BillingItemFinder itemFinder) {
        this.itemFinder = itemFinder;
    }

    public abstract void setPurchaseListener(PurchaseListener listener);

    public abstract void setInventoryListener(InventoryListener listener);

    public abstract void onCreate();

    public abstract void onDestroy();

    /**
     * @return true if the purchase flow started.
     */
    public abstract boolean startPurchase(BillingItem item);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void startQueryInventory();
}
