/*
 * Converts hours, minutes or seconds to milliseconds by chaining down to seconds; for example,
 * hours(2) becomes minutes(120), then seconds(7200), then 7200000.
 */
package com.zalvonex.android.core;

/**
 * Static utility functions for working with time.
 */
public final class Time {

	private Time() {
	}

	public static long hours(int hours) {
		Check.notNegative(hours);
		return minutes(hours * 60);
	}

	public static long minutes(int minutes) {
		Check.notNegative(minutes);
		return seconds(minutes * 60);
	}

	public static long seconds(int seconds) {
		Check.notNegative(seconds);
		return seconds * 1000L;
	}
}
