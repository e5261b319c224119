package com.zalvonex.android.billing.dummy;

import android.content.Intent;

import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingService;

/**
 * A dummy implementation of the {@link com.zalvonex.android.billing.BillingService} for those
 * times when we want to use none, but the interface requires one. Does nothing.
 */
public class DummyBillingService extends BillingService {

    public DummyBillingService() {
        super(new DummyBillingItemFinder(new EmptyBillingItems()));
    }

    @Override
    public void setPurchaseListener(PurchaseListener listener) {

    }

    @Override
    public void setInventoryListener(InventoryListener listener) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean startPurchase(BillingItem item) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void startQueryInventory() {

    }
}
