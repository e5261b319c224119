/*
 * Null-aware object comparisons.
 */
package com.zalvonex.android.core;

public final class Objects {
	private Objects() {
		// Utility class
	}

	public static boolean equals(Object a, Object b) {
		// Two nulls give false here, unlike java.util.Objects.equals.
		return a != null && b != null && a.equals(b);
	}

	public static boolean bothOrNoneNull(Object a, Object b) {
		final boolean isANull = a == null;
		final boolean isBNull = b == null;
		// Delegates the two null flags to Booleans.bothOrNone.
		return Booleans.bothOrNone(isANull, isBNull);
	}
}
