/*
 * Null-tolerant wrappers around SharedPreferences. The puts skip null values, leaving any existing
 * entry under the key untouched, and never commit, so the caller must commit or apply the editor.
 * Enums are stored by name and read back by matching names.
 */
package com.zalvonex.android.core;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class Preferences {
	private Preferences() {
		// Utility class
	}

	public static void put(Editor editor, String key, String value) {
		Check.notNull(editor);
		Check.notNull(key);
		if (value != null) {
			editor.putString(key, value);
		}
	}

	/**
	 * The primitive overloads always write, since there is no null to skip.
	 */
	public static void put(Editor editor, String key, boolean value) {
		Check.notNull(editor);
		Check.notNull(key);
		editor.putBoolean(key, value);
	}

	public static void put(Editor editor, String key, int value) {
		Check.notNull(editor);
		Check.notNull(key);
		editor.putInt(key, value);
	}

	public static void put(Editor editor, String key, Integer value) {
		Check.notNull(editor);
		Check.notNull(key);
		if (value != null) {
			editor.putInt(key, value.intValue());
		}
	}

	public static void put(Editor editor, String key, long value) {
		Check.notNull(editor);
		Check.notNull(key);
		editor.putLong(key, value);
	}

	public static void put(Editor editor, String key, Long value) {
		Check.notNull(editor);
		Check.notNull(key);
		if (value != null) {
			editor.putLong(key, value.longValue());
		}
	}

	/**
	 * name() is stored rather than the ordinal, so reordering constants keeps stored values
	 * readable.
	 */
	public static <T extends Enum<T>> void put(Editor editor, String key, T value) {
		Check.notNull(editor);
		Check.notNull(key);
		if (value != null) {
			editor.putString(key, value.name());
		}
	}

	public static <T extends Enum<T>> T get(SharedPreferences preferences, String key, Class<T> enumClass) {
		Check.notNull(preferences);
		Check.notNull(key);
		Check.notNull(enumClass);
		// A missing key, an empty string, or a name matching no constant, for example after a
		// constant is renamed, all yield null.
		String name = preferences.getString(key, null);
		if (name == null || name.length() == 0) {
			return null;
		}
		T[] constants = enumClass.getEnumConstants();
		for (int i = 0; i < constants.length; i++) {
			T value = constants[i];
			if (name.equals(value.name())) {
				return value;
			}
		}
		return null;
	}

	public static String safeString(SharedPreferences preferences, String key, String defaultValue) {
		Check.notNull(preferences);
		Check.notNull(key);
		try {
			// The default applies only when the key is absent; a failed read returns null instead
			// of it.
			String content = preferences.getString(key, defaultValue);
			return content;
		} catch (Exception e) {
			// A value of another type stored under the key is treated as missing.
			return null;
		}
	}
}
