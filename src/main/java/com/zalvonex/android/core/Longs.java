/*
 * Null-aware comparisons of boxed Long values.
 */
package com.zalvonex.android.core;

public final class Longs {
	private Longs() {
		// Utility class
	}

	public static boolean same(Long a, Long b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.longValue() == b.longValue();
	}

	/**
	 * Two nulls give false here, unlike same, since a null a returns false.
	 */
	public static boolean isEqual(Long a, Long b) {
		return a == null ? false : a.equals(b);
	}
}
