/*
 * Shows the settings from R.xml.settings inside SettingsActivity and wires the notification-icon
 * preference through Settings. Its listener is registered only while the fragment is resumed, and
 * it reapplies the text size on resume and after each preference change.
 */
package com.zalvonex.files.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zalvonex.files.R;

/**
 * The preferences section of SettingsActivity: the same settings as PhoneSettingsActivity.
 */
@SuppressWarnings("deprecation")
public class PreferencesFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		Settings.setNotificationIconListener(getActivity(), getPreferenceManager());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered only while resumed and removed in onPause, so changes made
		// while paused are not heard. The updateTextSize call here catches up on them.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		SettingsUtils.updateTextSize(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// A change to any key reruns updateTextSize, not only a change to the text-size key.
		SettingsUtils.updateTextSize(this);
	}
}
