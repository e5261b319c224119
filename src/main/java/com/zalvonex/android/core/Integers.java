/*
 * Null-aware comparisons of boxed Integer values.
 */
package com.zalvonex.android.core;

public final class Integers {
	private Integers() {
		// Utility class
	}

	public static boolean same(Integer a, Integer b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.intValue() == b.intValue();
	}
	
	/**
	 * Unlike same, two nulls give false here, because a null a always returns false.
	 */
	public static boolean isEqual(Integer a, Integer b) {
		return a == null ? false : a.equals(b);
	}
}
