package com.zalvonex.android.billing;

/**
 * Finds the catalogue item that a market names by its own id.
 */
public abstract class BillingItemFinder {

    private final BillingItems items;

    protected BillingItemFinder(BillingItems items) {
        this.items = items;
    }

    protected abstract boolean hasMarketId(BillingItem item, Object marketId);

    /**
     * The first item with the given market id, or null.
     */
    public BillingItem get(Object marketId) {
        for (BillingItem item : items.getAll()) {
            if (hasMarketId(item, marketId)) {
                return item;
            }
        }
        return null;
    }
}
