/*
 * Keeps a counter of resumes in the preferences file the caller names.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class ResumeCount {
	private ResumeCount() {
		// Utility class
	}

	private static final String PREFERENCE_RESUME_COUNT = "resumeCount";

	public static int incrementAndGet(Context context, String preferenceFile) {
		SharedPreferences preferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		// A missing counter reads as 0, so the first call returns 1, and a call after clear starts
		// again at 1.
		int preference = preferences.getInt(PREFERENCE_RESUME_COUNT, 0);
		preference++;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREFERENCE_RESUME_COUNT, preference);
		// commit writes synchronously, so the returned count is already stored.
		editor.commit();
		return preference;
	}

	public static void clear(Context context, String preferenceFile) {
		SharedPreferences preferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PREFERENCE_RESUME_COUNT);
		editor.commit();
	}

}
