/*
 * Sets the text-size preference summary to the readable entry matching the stored value, with one
 * entry point for a PreferenceFragment and one for a PreferenceActivity. Both find the preference
 * by the settings_text_size key and pass it, with a Context, to the private helper that does the
 * matching.
 */
package com.zalvonex.files.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;

@SuppressLint("NewApi")
class SettingsUtils {
	private SettingsUtils() {
	}

	public static void updateTextSize(final PreferenceFragment fragment) {
		Check.notNull(fragment);

		final Preference pref = fragment.findPreference(fragment.getActivity().getResources().getString(R.string.settings_text_size));
		updateTextSize(fragment.getActivity(), pref);
	}

	@SuppressWarnings("deprecation")
	public static void updateTextSize(final PreferenceActivity activity) {
		Check.notNull(activity);

		final Preference pref = activity.findPreference(activity.getResources().getString(R.string.settings_text_size));
		updateTextSize(activity, pref);
	}

	/**
	 * Finds the stored value's index in R.array.text_size_entryValues and shows the entry at the
	 * same index of R.array.text_size_entries, so both arrays must have the same length and order.
	 * Example: a value equal to the third entry value makes the third entry text the summary. No
	 * stored value leaves the summary as it was, and an unmatched value clears it.
	 */
	private static void updateTextSize(final Context context, final Preference pref) {
		Check.notNull(context);

		final Resources res = context.getResources();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String textSizeKey = res.getString(R.string.settings_text_size);
		final String value = prefs.getString(textSizeKey, null);
		if (value == null) {
			return;
		}

		final String[] texts = res.getStringArray(R.array.text_size_entries);
		final String[] values = res.getStringArray(R.array.text_size_entryValues);
		if ((texts == null) || (values == null) || (texts.length != values.length)) {
			Log.error("assert fail in updateTextSize");
			return;
		}

		for (int i = 0; i < texts.length; i++) {
			if (value.equals(values[i])) {
				pref.setSummary(texts[i]);
				return;
			}
		}

		pref.setSummary("");
	}
}
