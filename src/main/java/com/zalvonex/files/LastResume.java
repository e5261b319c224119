/*
 * Stores and reads the time of the last resume in the given preferences, in milliseconds since the
 * epoch. History.load uses it to decide whether a saved history is too old.
 */
package com.zalvonex.files;

import android.content.SharedPreferences;

import com.zalvonex.android.core.Check;

public final class LastResume {

    private static final String KEY_LAST_RESUME = "lastResume";

    private LastResume() {
        super();
    }

    public static long get(SharedPreferences preferences) {
        Check.notNull(preferences);
        long now = System.currentTimeMillis();
        // With no stored value, the current time is returned, so a first run never looks stale.
        long lastResume = preferences.getLong(KEY_LAST_RESUME, now);
        return lastResume;
    }

    public static boolean isEarlierThan(SharedPreferences preferences, long span) {
        long lastResume = get(preferences);
        long now = System.currentTimeMillis();
        // Example: a span of 3,600,000 with the last resume at 1,000 and now at 3,601,001 gives
        // true, since 3,601,000 < 3,601,001.
        return lastResume + span < now;
    }

    public static void update(SharedPreferences preferences) {
        Check.notNull(preferences);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_LAST_RESUME, now);
        editor.commit();
    }

}
