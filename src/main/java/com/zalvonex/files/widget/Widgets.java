/*
 * Stores and restores the Location picked for each home-screen widget, keyed by widget id in a
 * private SharedPreferences file, and carries a location to FilesActivity as an intent extra.
 * During widget configuration, pick saves the choice, draws the widget through
 * FolderWidgetProvider.update and returns the widget id to the launcher. load reads the entry back
 * on each widget update and upgrades entries written without a location id.
 */
package com.zalvonex.files.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.LocationException;

public final class Widgets {
	// ----------------------------------------------------------------------
	// PUBLIC
	// ----------------------------------------------------------------------

	public static boolean isWidgetConfiguration(Activity activity) {
		Check.notNull(activity);
		final Intent intent = activity.getIntent();
		// True only when the activity was started by the launcher's widget configuration request.
		return AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction());
	}

	public static void pick(Activity activity, Location location) {
		Check.notNull(activity);
		Check.notNull(location);
		final Intent intent = activity.getIntent();
		final Bundle bundle = intent.getExtras();
		// Without extras there is no widget id, so the activity is left running and no result is
		// set.
		if (bundle == null) {
			return;
		}
		
		// A missing widget id falls back to INVALID_APPWIDGET_ID.
		final int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Saving comes before drawing and is committed synchronously, so a later onUpdate can load
		// the same location.
		save(activity, location, appWidgetId);
		FolderWidgetProvider.update(activity, AppWidgetManager.getInstance(activity), appWidgetId, location);

		final Intent resultValue = new Intent();
		// The configuration protocol expects RESULT_OK carrying the same widget id; without it the
		// launcher does not keep the widget.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

	public static Location load(Context context, int appWidgetId) {
		Check.notNull(context);
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		final String marshalledPath = preferences.getString(PREFERENCE_PREFIX + appWidgetId, null);
		// Null or empty means no location was ever saved or it was cleared.
		if (Strings.isEmpty(marshalledPath)) {
			return null;
		}
		
		// Backwards compatibility: older entries have no location id prefix.
		if (!Locations.startsWithValidId(marshalledPath)) {
			// Such entries are treated as local paths, e.g. a stored "/x" becomes "local:/x". On
			// success the upgraded string is written back, so the next load takes the normal path
			// below.
			final String newMarshalledPath = Locations.PREFIX_LOCAL + ":" + marshalledPath;
			try {
				final Location location = Locations.unmarshall(newMarshalledPath);
				if (location != null) {
					final SharedPreferences.Editor editor = preferences.edit();
					editor.putString(PREFERENCE_PREFIX + appWidgetId, newMarshalledPath);
					editor.commit();
				}
				return location;
			} catch (Exception e) {
				Analytics.onException(e);
				Log.error("Could not unmarshall an old widget location: " + newMarshalledPath, e);
				return null;
			}
		}

		// Any failure, including an unknown id or a LocationException, is reported and turned into
		// null, so the widget is skipped instead of failing the update.
		try {
			return Locations.unmarshall(marshalledPath);
		} catch (Exception e) {
			Analytics.onException(e);
			Log.error("Could not unmarshall a widget location: " + marshalledPath, e);
			return null;
		}
	}

	// ----------------------------------------------------------------------
	// PRIVATE
	// ----------------------------------------------------------------------
	
	private static final String PREFERENCES_NAME = "com.zalvonex.files.widget";
	/**
	 * The key for a widget is this prefix plus its id, e.g. id 42 gives "widget_42".
	 */
	private static final String PREFERENCE_PREFIX = "widget_";
	
	private static void save(Context context, Location location, int appWidgetId) {
		Check.notNull(context);
		Check.notNull(location);
		
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREFERENCE_PREFIX + appWidgetId, Locations.marshall(location));
		editor.commit();
	}
	
	public static void clear(Context context, int appWidgetId) {
		Check.notNull(context);
		
		final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PREFERENCE_PREFIX + appWidgetId);
		editor.commit();
	}

	// ----------------------------------------------------------------------
	// Kick-off intent extras.

	private Widgets() {}

	/**
	 * Extra name read by getLocation; its value is a marshalled location string.
	 */
	private static final String INTENT_EXTRA = "startPath";

	public static void setLocation(Intent intent, Location location) {
		// A null intent or location is ignored without effect.
		if (intent == null || location == null) {
			return;
		}
		intent.putExtra(INTENT_EXTRA, Locations.marshall(location));
	}

	/**
	 * Reverses setLocation: returns null when there is no intent, no extras or no such extra;
	 * errors from Locations.unmarshall propagate to the caller.
	 */
	public static Location getLocation(Activity activity, Intent intent) throws LocationException {
		Check.notNull(activity);
		if (intent == null) {
			return null;
		}
		
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		
		final String marshalledPath = extras.getString(INTENT_EXTRA);
		if (marshalledPath == null) {
			return null;
		}
		
		final Location widgetLocation = Locations.unmarshall(marshalledPath);
		if (widgetLocation == null) {
			return null;
		}
		
		return widgetLocation;
	}
}
