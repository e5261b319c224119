/*
 * Holds the catalogue of items for sale. Subclasses fill it through addAll, and callers read it
 * through getAll as a read-only list.
 */
package com.zalvonex.android.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue of the items an app sells.
 */
public class BillingItems {

    private final List<BillingItem> items = new ArrayList<BillingItem>();

    protected void addAll(BillingItem[] items) {
        Collections.addAll(this.items, items);
    }

    public List<BillingItem> getAll() {
        // This is a view, not a copy: later addAll calls show through, but callers cannot change
        // the list.
        return Collections.unmodifiableList(items);
    }
}
