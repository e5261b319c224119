package com.zalvonex.android.core.distribution;

/**
 * Market ids start at 1. Each new constant needs a case in getId and a term in isValid.
 */
public final class Market {

	public static final int NONE = 1;
	public static final int GOOGLE = 2;
	public static final int AMAZON = 3;
	public static final int SAMSUNG = 4;
	public static final int IWIT = 5;

	private Market() {
	}

	/**
	 * Checks if the id corresponds to a known market id.
	 * Throws an exception if it's not the case.
	 */
	public static void check(int id) {
		if (!isValid(id)) {
			throw new IllegalArgumentException("Invalid market: " + id);
		}
	}

	/**
	 * Converts the specified market id to a readable string.
	 */
	public static String getId(int id) {
		// Unknown ids give "invalid" here rather than an exception. Callers that need strictness
		// should call check first.
		switch (id) {
			case NONE:
				return "none";
			case GOOGLE:
				return "google";
			case AMAZON:
				return "amazon";
			case SAMSUNG:
				return "samsung";
			case IWIT:
				return "iwit";
			default:
				return "invalid";
		}
	}

	/**
	 * Returns true if the id corresponds to a known market id.
	 */
	public static boolean isValid(int id) {
		return id == NONE || id == GOOGLE || id == AMAZON || id == SAMSUNG || id == IWIT;
	}
}
