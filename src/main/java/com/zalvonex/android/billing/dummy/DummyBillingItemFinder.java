/*
 * Item finder paired with the no-op billing service, which builds it over an empty item set; its
 * hasMarketId answers false for every item and ID.
 */
package com.zalvonex.android.billing.dummy;

import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItemFinder;
import com.zalvonex.android.billing.BillingItems;

class DummyBillingItemFinder extends BillingItemFinder {

    public DummyBillingItemFinder(BillingItems items) {
        super(items);
    }

    @Override
    protected boolean hasMarketId(BillingItem item, Object marketId) {
        return false;
    }
}
