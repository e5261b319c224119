/*
 * Static helpers that write strings, longs and enums into a SharedPreferences Editor and read
 * enums and strings back. Enums are stored as their name() text and restored by comparing that
 * text with each constant of the given class, so the write side and the read side must use the
 * same key and enum type. Writing only stages values in the caller's Editor; the caller must still
 * commit or apply it.
 */
package com.zalvonex.android;

import com.zalvonex.android.core.Check;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class Preferences {
    
    private Preferences() {}

    /**
     * A null value is skipped rather than written, so any value already stored under the key stays
     * as it was.
     */
    public static void put(Editor editor, String key, String value) {
        Check.notNull(editor);
        Check.notNull(key);

        if (value != null) {
            editor.putString(key, value);
        }
    }

    public static void put(Editor editor, String key, long value) {
        Check.notNull(editor);
        Check.notNull(key);

        editor.putLong(key, value);
    }

    /**
     * Stores name(), so renaming a constant makes earlier stored values unreadable by get, which
     * then returns null.
     */
    public static <T extends Enum<T>> void put(Editor editor, String key, T value) {
        Check.notNull(editor);
        Check.notNull(key);

        if (value != null) {
            editor.putString(key, value.name());
        }
    }

    /**
     * Returns null when the key is absent, holds an empty string, or holds a name that no constant
     * of enumClass has; e.g. stored "RED" matches only a constant named exactly RED, case
     * included.
     */
    public static <T extends Enum<T>> T get(SharedPreferences preferences, String key, Class<T> enumClass) {
        Check.notNull(preferences);
        Check.notNull(key);
        Check.notNull(enumClass);

        String value = preferences.getString(key, null);
        if (value == null || value.length() == 0) {
            return null;
        }

        for (T instance : enumClass.getEnumConstants()) {
            if (value.equals(instance.name())) {
                return instance;
            }
        }
        return null;
    }
    
    public static String safeString(SharedPreferences preferences, String key, String defaultValue) {
        Check.notNull(preferences);
        Check.notNull(key);

        // getString throws ClassCastException when the key holds a non-string value; that and any
        // other exception yields null, not defaultValue.
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            return null;
        }
    }

}
