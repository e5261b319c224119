/*
 * Hosts the extra-large-screen settings layout, records a Settings screen view on each resume, and
 * routes menu picks to SettingsMenu. Back leaves by starting FilesActivity.
 */
package com.zalvonex.files.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvonex.android.Analytics;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.SettingsMenu;

/**
 * Settings for extra-large screens: the list of sections beside the section shown.
 */
public class SettingsActivity extends Activity {

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Device.onActivityCreate(this, R.layout.activity_settings);
		this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen counts as a new screen view.
		Analytics.onResume("Settings");
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.pre_honeycomb_settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Any exception from SettingsMenu is logged, and false reports the item as unhandled.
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
		// Back closes settings and then starts FilesActivity with a fresh intent, instead of only
		// returning to whatever screen was underneath.
		finish();

		final Intent intent = new Intent();
		intent.setClass(this, FilesActivity.class);
		startActivity(intent);
	}
}
