/*
 * Matches billing items to a Google SKU by comparing the market ID, which is expected to be a
 * String, with the item's Google SKU.
 */
package com.zalvonex.android.billing.google;

import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItemFinder;
import com.zalvonex.android.billing.BillingItems;
import com.zalvonex.android.core.Check;

/** Find billing items matching the Google SKU. */
public class PlayBillingItemFinder extends BillingItemFinder {

    public PlayBillingItemFinder(BillingItems items) {
        super(items);
    }

    @Override
    protected boolean hasMarketId(BillingItem item, Object marketId) {
        Check.notNull(item);
        Check.notNull(marketId);
        // A non-String market ID fails the cast with ClassCastException.
        return ((String) marketId).equals(item.getGoogleSku());
    }
}
