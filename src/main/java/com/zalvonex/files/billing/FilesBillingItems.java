package com.zalvonex.files.billing;

import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItems;

/**
 * Billing catalogue of this app; every instance holds each item listed in ALL, currently only
 * ADFREE.
 */
public class FilesBillingItems extends BillingItems {

	private static final int ID_ADFREE = 1;
	public static final BillingItem ADFREE = new BillingItem(ID_ADFREE, "adfree");

	/** A list of all the items. Must be updated when a new item is added. */
	static final BillingItem[] ALL = { ADFREE };

	/** This constructor automatically adds all the possible items. */
	public FilesBillingItems() {
		addAll(ALL);
	}
}
