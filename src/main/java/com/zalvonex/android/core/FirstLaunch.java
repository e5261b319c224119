/*
 * Records the wall-clock time of the first launch once in a private preferences file and returns
 * it later. onResume and getTimestamp both write the time only when none is stored, so whichever
 * runs first sets it. reset removes the time, so the next call records a fresh one.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class FirstLaunch {
	private FirstLaunch() {
		// Utility class
	}

	private static final String PREFS = "com.zalvonex.firstLaunch";
	private static final String KEY_FIRST = "first";

	public static void onResume(Context context) {
		Check.notNull(context);
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (preferences.contains(KEY_FIRST)) {
			return;
		}
		save(preferences, System.currentTimeMillis());
	}

	public static void reset(Context context) {
		Check.notNull(context);
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(KEY_FIRST);
		// commit writes to disk before returning.
		editor.commit();
	}

	public static long getTimestamp(Context context) {
		Check.notNull(context);
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long timestamp = preferences.getLong(KEY_FIRST, -1);
		// -1 marks a missing value, since current millis are never negative.
		if (timestamp >= 0) {
			return timestamp;
		}
		long value = System.currentTimeMillis();
		save(preferences, value);
		return value;
	}

	private static void save(SharedPreferences preferences, long timestamp) {
		Editor editor = preferences.edit();
		editor.putLong(KEY_FIRST, timestamp);
		editor.commit();
	}
}
