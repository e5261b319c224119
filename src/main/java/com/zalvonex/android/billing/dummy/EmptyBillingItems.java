/*
 * BillingItems subclass that adds nothing; the no-op billing service's finder uses it.
 */
package com.zalvonex.android.billing.dummy;

import com.zalvonex.android.billing.BillingItems;

public class EmptyBillingItems extends BillingItems {
}
