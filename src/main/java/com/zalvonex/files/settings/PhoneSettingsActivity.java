/*
 * Settings screen built on PreferenceActivity that inflates R.xml.settings, hooks the
 * notification-icon preference and keeps the text-size summary in step with the stored value. The
 * shared-preference listener is registered in onResume and removed in onPause, so summaries update
 * through it only while the screen is in front. The menu key opens a custom dialog menu when
 * Device asks for one; otherwise the options menu's items are routed through SettingsMenu. Back
 * finishes this screen and starts FilesActivity.
 */
package com.zalvonex.files.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvonex.android.Analytics;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.CustomMenuDialog;
import com.zalvonex.files.menu.SettingsMenu;

@SuppressWarnings("deprecation")
public class PhoneSettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	private FirebaseAnalytics firebaseAnalytics;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Device.onActivityCreate(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// Must follow addPreferencesFromResource, because the listener is attached to a preference
		// looked up in the inflated hierarchy, and that lookup finds nothing before inflation.
		Settings.setNotificationIconListener(this, getPreferenceManager());
		this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Refreshing on each resume covers changes made while paused, when the listener was not
		// registered.
		SettingsUtils.updateTextSize(this);
		Analytics.onResume("PhoneSettings");
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Recomputes the text-size summary for whatever key changed, not only the text-size key.
		SettingsUtils.updateTextSize(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pre_honeycomb_settings_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// With the custom menu in use, the menu key shows a managed dialog instead of the system
		// options menu; onCreateDialog builds it and onPrepareDialog refreshes it before it is
		// shown.
		if (Device.useCustomMenu(this) && (keyCode == KeyEvent.KEYCODE_MENU)) {
			showDialog(R.id.dialog_custom_settings_menu);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case R.id.dialog_custom_settings_menu:
			return CustomMenuDialog.onCreateSettingsDialog(this);
		default:
			// Only the settings menu dialog id is handled here; any other id throws.
			throw new IllegalArgumentException("Unknown dialog id: " + id);
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case R.id.dialog_custom_settings_menu:
			CustomMenuDialog.onPrepareDialog(this, dialog);
			return;
		default:
			throw new IllegalArgumentException("Unknown dialog id: " + id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Any exception from SettingsMenu, such as one for an item id it does not handle, is
		// logged and reported to the framework as unhandled by returning false.
		try {
			SettingsMenu.onItemSelected(this, item.getItemId());
			return true;
		} catch (final Exception e) {
			Log.error("BUG! unhandled case, itemid: %d", item.getItemId());
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing removes this screen before FilesActivity is started, so back opens the file
		// browser instead of returning to the previous screen.
		finish();

		final Intent intent = new Intent();
		intent.setClass(this, FilesActivity.class);
		startActivity(intent);
	}

}
