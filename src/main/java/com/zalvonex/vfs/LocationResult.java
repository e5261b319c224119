/*
 * Integer result codes returned by Location operations and the copy helpers, with a range check
 * and an error test.
 */
package com.zalvonex.vfs;

import com.zalvonex.android.core.Check;

public class LocationResult {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int CONNECTION_ERROR = 3;
	public static final int STORAGE_FULL = 4;
	public static final int CANCELLED = 5;
	public static final int EXISTS = 6;
	public static final int NOT_FOUND = 7;

	// Avoid instantiation.
	private LocationResult() {}

	public static void check(int result) {
		Check.within(result, SUCCESS, NOT_FOUND + 1);
	}
	
	/**
	 * SUCCESS and CANCELLED are the only valid codes not counted as errors; an out-of-range code
	 * fails in check first.
	 */
	public static boolean isError(int result) {
		check(result);
		return
			result == FAILURE ||
			result == CONNECTION_ERROR ||
			result == STORAGE_FULL ||
			result == EXISTS ||
			result == NOT_FOUND;
	}
}
