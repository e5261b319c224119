/*
 * Static readers and writers for the app's settings in the default SharedPreferences, each keyed
 * by a string resource. Getters fall back to a resource value or a screen-size-dependent value
 * when a key is absent, and check what they find: text size must lie in 2..60, display type must
 * be GRID or LIST, and home folder strings are unmarshalled into a Location, with values lacking a
 * location id rewritten in the newer form. Writers save with a synchronous commit. The
 * notification-icon preference is also wired to enable or disable NotificationIcon.
 */
package com.zalvonex.files.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Device;
import com.zalvonex.files.Log;
import com.zalvonex.files.NotificationIcon;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;

public final class Settings {

	private Settings() {
	}

	public static boolean showFullPath(final Context context) {
		return getBoolean(context, R.string.settings_show_full_path, R.bool.settings_show_full_path_default);
	}

	// Default depends on the screen size
	public static int getColumnWidth(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String key = context.getResources().getString(R.string.settings_grid_column_width);
		final String narrow = context.getResources().getStringArray(R.array.grid_columns_entryValues)[0];
		final String normal = context.getResources().getStringArray(R.array.grid_columns_entryValues)[1];
		final String wide = context.getResources().getStringArray(R.array.grid_columns_entryValues)[2];

		final String value = prefs.getString(key, null);
		if (value == null) {
			return getColumnWidthDefault(context);
		}

		if (value.equals(narrow)) {
			return getColumnWidthNarrow(context);
		}

		if (value.equals(normal)) {
			return getColumnWidthNormal(context);
		}

		if (value.equals(wide)) {
			return getColumnWidthWide(context);
		}

		return getColumnWidthDefault(context);
	}

	private static int getColumnWidthNarrow(final Context context) {
		return Device.isExtraLargeScreen(context) ? COLUMN_WIDTH_XLARGE_NARROW_DP : COLUMN_WIDTH_SMALLER_NARROW_DP;
	}

	private static int getColumnWidthNormal(final Context context) {
		return Device.isExtraLargeScreen(context) ? COLUMN_WIDTH_XLARGE_NORMAL_DP : COLUMN_WIDTH_SMALLER_NORMAL_DP;
	}

	private static int getColumnWidthWide(final Context context) {
		return Device.isExtraLargeScreen(context) ? COLUMN_WIDTH_XLARGE_WIDE_DP : COLUMN_WIDTH_SMALLER_WIDE_DP;
	}

	private static int getColumnWidthDefault(final Context context) {
		return Device.isExtraLargeScreen(context) ? COLUMN_WIDTH_XLARGE_DEFAULT : COLUMN_WIDTH_SMALLER_DEFAULT;
	}

	/**
	 * Widths in dp: other screens use 70, 100 and 140 for narrow, normal and wide, extra-large
	 * screens use 100, 150 and 200, and each default equals its normal width.
	 */
	private static final int COLUMN_WIDTH_SMALLER_NORMAL_DP = 100;
	private static final int COLUMN_WIDTH_SMALLER_DEFAULT = COLUMN_WIDTH_SMALLER_NORMAL_DP;
	private static final int COLUMN_WIDTH_XLARGE_NORMAL_DP = 150;
	private static final int COLUMN_WIDTH_XLARGE_DEFAULT = COLUMN_WIDTH_XLARGE_NORMAL_DP;
	private static final int COLUMN_WIDTH_SMALLER_NARROW_DP = 70;
	private static final int COLUMN_WIDTH_XLARGE_NARROW_DP = 100;
	private static final int COLUMN_WIDTH_SMALLER_WIDE_DP = 140;
	private static final int COLUMN_WIDTH_XLARGE_WIDE_DP = 200;

	/**
	 * Text size is stored as a string; a missing value, one that doesn't parse, or one outside
	 * 2..60 yields the default. Example: "18" gives 18.0, while "72" and "abc" are logged and give
	 * the default.
	 */
	public static float getTextSize(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String key = context.getResources().getString(R.string.settings_text_size);
		final String value = prefs.getString(key, null);
		if (value == null) {
			return getDefaultTextSize(context);
		}

		try {
			final float textSize = Float.parseFloat(value);
			if ((textSize < 2) || (textSize > 60)) {
				Log.error("Text size is out of bounds: " + textSize);
				return getDefaultTextSize(context);
			}

			return textSize;
		} catch (final NumberFormatException e) {
			Log.error("Invalid text size: " + value, e);
		}

		return getDefaultTextSize(context);
	}

	/**
	 * The resource value passes the same 2..60 check, and 14 is used when it is out of range or
	 * not a number.
	 */
	public static float getDefaultTextSize(final Context context) {
		final String string = context.getResources().getString(R.string.settings_text_size_default);
		try {
			final float textSize = Float.parseFloat(string);

			if ((textSize < 2) || (textSize > 60)) {
				Log.error("Text size is out of bounds: " + textSize);
				return 14f;
			}

			return textSize;
		} catch (final NumberFormatException e) {
			Log.error("Invalid text size: " + string, e);
		}

		return 14f;
	}

	public static boolean showThumbnails(final Context context) {
		return getBoolean(context, R.string.settings_show_thumbnails, R.bool.settings_show_thumbnails_default);
	}

	// Default depends on the screen size
	public static boolean usePhoneLayout(final Context context) {
		// Uses the overload that writes its fallback, so the first read stores true for screens
		// that are not extra-large and false otherwise, and later reads return that stored value.
		return getBoolean(context, R.string.settings_use_phone_layout, !Device.isExtraLargeScreen(context));
	}

	public static Location getHomeFolder(final Context context) {
		final String string = getString(context, R.string.settings_home_folder, R.string.settings_home_folder_default);
		// Without a known location id the value is read as a bare path: it gets a "local:" prefix,
		// is unmarshalled, and is written back so later reads take the normal path below.
		if (!Locations.startsWithValidId(string)) {
			// Older versions stored the path without a location id
			final String old = "local:" + string;
			try {
				Location location = Locations.unmarshall(old);
				setHomeFolder(context, location);
				return location;
			} catch (final Exception e) {
				Analytics.onException(e);
				Log.error("Could not unmarshall an old home location: " + old, e);
				return getDefaultHome(context);
			}
		}

		try {
			final Location location = Locations.unmarshall(string);
			return location;
		} catch (final Exception e) {
			Analytics.onException(e);
			Log.error("Could not unmarshall a home location: " + string, e);
			// Unmarshalling failures are reported to analytics and give the default home, which
			// can itself be null.
			return getDefaultHome(context);
		}
	}

	/**
	 * Returns null when the default resource string fails to unmarshall, so callers of this and of
	 * getHomeFolder can receive null.
	 */
	public static Location getDefaultHome(final Context context) {
		final String marshalled = context.getResources().getString(R.string.settings_home_folder_default);
		try {
			return Locations.unmarshall(marshalled);
		} catch (final Exception e) {
			Analytics.onException(e);
			Log.error("Could not unmarshall the default home location: " + marshalled, e);
			return null;
		}
	}

	public static void setHomeFolder(final Context context, final Location home) {
		Check.notNull(context);
		Check.notNull(home);

		final String marshalled = Locations.marshall(home);
		final String key = context.getResources().getString(R.string.settings_home_folder);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, marshalled);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	public static boolean showHiddenFiles(final Context context) {
		return getBoolean(context, R.string.settings_show_hidden_files, R.bool.settings_show_hidden_files_default);
	}

	public static boolean showNotificationIcon(final Context context) {
		return getBoolean(context, R.string.settings_show_notification_icon, R.bool.settings_show_notification_icon_default);
	}

	public static boolean isBackButtonUsedAsNavigation(final Context context) {
		return getBoolean(context, R.string.settings_back_button_as_navigation, R.bool.settings_back_button_as_navigation_default);
	}

	public static int getDisplayType(final Context context) {
		try {
			// The -1 fallback marks a missing key and maps to DEFAULT, which is GRID; a stored
			// value other than 1 or 2 is logged and also becomes DEFAULT. Exceptions, such as the
			// key holding a value that is not an int, are swallowed with the same result.
			final int displayType = getInt(context, R.string.settings_display_type, -1);
			if (displayType == -1) {
				return DisplayType.DEFAULT;
			} else if (DisplayType.isValid(displayType)) {
				return displayType;
			}

			Log.error("Unknown display type: %s", displayType);
		} catch (final Exception e) {
		}

		return DisplayType.DEFAULT;
	}

	public static void setDisplayType(final Context context, final int displayType) {
		Check.notNull(context);
		// Only GRID or LIST may be written.
		Check.that(DisplayType.isValid(displayType));

		final String key = context.getResources().getString(R.string.settings_display_type);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, displayType);
		editor.commit();
	}

	/**
	 * Reads a boolean whose default lives in a bool resource; the default is not written back, so
	 * the stored value stays absent until something writes the key.
	 */
	private static boolean getBoolean(final Context context, final int resource, final int resourceElse) {
		final String key = context.getResources().getString(resource);
		if (key == null) {
			Log.warn("Missing resource: %d", resource);
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (key != null && prefs.contains(key)) {
			return prefs.getBoolean(key, false);
		}
		return context.getResources().getBoolean(resourceElse);
	}

	/**
	 * Unlike the resource-default overload, this one saves the fallback on the first read, so
	 * later calls return the stored value instead of recomputing it.
	 */
	private static boolean getBoolean(final Context context, final int resource, final boolean fallback) {
		final String key = context.getResources().getString(resource);
		if (key == null) {
			Log.warn("Missing resource: %d", resource);
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (key != null && prefs.contains(key)) {
			return prefs.getBoolean(key, false);
		}

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, fallback);
		editor.commit();
		return fallback;
	}

	/**
	 * Gives the fallback when the key is absent and never writes it back.
	 */
	private static int getInt(final Context context, final int resource, final int fallback) {
		final String key = context.getResources().getString(resource);
		if (key == null) {
			Log.warn("Missing resource: %d", resource);
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (key != null && prefs.contains(key)) {
			return prefs.getInt(key, fallback);
		}

		return fallback;
	}

	/**
	 * Returns the stored string, or the fallback string resource when the key is absent or holds
	 * null.
	 */
	private static String getString(final Context context, final int resource, final int fallback) {
		final String key = context.getResources().getString(resource);
		if (key == null) {
			Log.warn("Missing resource: %d", resource);
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.contains(key)) {
			final String value = prefs.getString(key, null);
			if (value != null) {
				return value;
			}
		}

		return context.getResources().getString(fallback);
	}

	public static void setNotificationIconListener(final Context context, final PreferenceManager preferenceManager) {
		Check.notNull(context);
		Check.notNull(preferenceManager);

		// Found by a literal key rather than a string resource, so it must match the key used in
		// R.xml.settings, otherwise pref is null.
		final Preference pref = preferenceManager.findPreference("show_notification_icon");
		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				final String key = "show_notification_icon";
				try {
					if (newValue == null) {
						Log.warn("newValue was null");
						return true;
					} else if (newValue.getClass() != Boolean.class) {
						Log.warn("newValue was not a Boolean: %s", newValue);
						return true;
					}

					final boolean value = (Boolean) newValue;
					if (value) {
						NotificationIcon.enable(context);
					} else {
						NotificationIcon.disable(context);
					}
				} catch (final Exception e) {
					Log.warn("Got Exception when handling a change %s", key, e);
				}

				return true;
			}
		});
	}
}
