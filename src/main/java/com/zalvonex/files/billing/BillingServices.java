/*
 * Chooses the billing implementation for an activity: only when the configured market value equals
 * 2 does it build the Play billing service with the given items, and any other value gets a dummy
 * service.
 */
package com.zalvonex.files.billing;

import android.app.Activity;

import com.zalvonex.android.billing.BillingItems;
import com.zalvonex.android.billing.BillingService;
import com.zalvonex.android.billing.dummy.DummyBillingService;
import com.zalvonex.android.billing.google.PlayBillingServiceImpl;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.configuration.Configuration;

public final class BillingServices {

	public static BillingService create(Activity activity, BillingItems items) {
		Check.notNull(activity);

		if (Configuration.getMarket() != 2) {
			return new DummyBillingService();
		}

		return new PlayBillingServiceImpl(activity, items);
	}

	/**
	 * The private constructor keeps this a static factory.
	 */
	private BillingServices() {
	}
}
