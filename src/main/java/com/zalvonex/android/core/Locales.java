/*
 * Holds a shared Locale constant for Hungarian as used in Hungary.
 */
package com.zalvonex.android.core;

import java.util.Locale;

public final class Locales {
	private Locales() {
		// Utility class
	}

	public static final Locale HUNGARIAN = new Locale("hu", "HU");
}
