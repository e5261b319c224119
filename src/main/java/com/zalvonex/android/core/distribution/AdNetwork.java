package com.zalvonex.android.core.distribution;

/**
 * Ids start at 1 and are plain ints. A new network constant must also be added to isValid, or
 * check will reject it.
 */
public final class AdNetwork {

	public static final int NONE = 1;
	public static final int ADMOB = 2;
	public static final int AMAZON = 3;

	private AdNetwork() {
	}

	/**
	 * Checks if the id corresponds to a known ad network id.
	 * Throws an exception if it's not the case.
	 */
	public static void check(int id) {
		if (!isValid(id)) {
			throw new IllegalArgumentException("Invalid ad network: " + id);
		}
	}

	/**
	 * Returns true if the id corresponds to a known ad network id.
	 */
	public static boolean isValid(int id) {
		// Each id is listed on its own, so gaps between values do no harm.
		return id == NONE || id == ADMOB || id == AMAZON;
	}
}
