package com.zalvonex.files.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;

/**
 * Helps us with detecting a version change and the access to
 * the version.
 */
public class Version {

    /**
     * Holds only the last seen version code, kept apart from other preferences.
     */
    private static final String PREFERENCES_NAME = "com.zalvonex.files.version";
    private static final String KEY_VERSION = "version";


    /**
     * Updates the version code in shared preferences.
     *
     * @return True if the app was updated to a newer version
     * code, false otherwise
     */
    public static boolean update(Context context) {
        try {
            Check.notNull(context);

            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

            // -1 marks "nothing stored yet"; a first install is detected only by this default.
            int oldVersion = preferences.getInt(KEY_VERSION, -1);
            int newVersion = getAppVersionCode(context);

            // A code of zero or below, including the -1 from a failed lookup, is never stored and
            // never reported as an update.
            if (newVersion <= 0) return false;

            // First run: the code is stored so the next start can compare, but no update is
            // reported.
            if (oldVersion == -1) {
                // New install
                write(preferences, newVersion);
                return false;
            }

            // Downgrade
            if (oldVersion > newVersion) {
                // The lower code is stored, so going back up later counts as an update again:
                // stored 12, installed 10, stores 10; reinstalling 12 then returns true.
                write(preferences, newVersion);
                return false;
            }

            // Same version (ok)
            if (oldVersion == newVersion) {
                return false;
            }

            // New version.
            write(preferences, newVersion);
            return true;

        } catch (Exception ex) {
            // Any failure, including a null context, gives false instead of an exception.
            Log.error("Could not retrieve and update the version code.", ex);
        }
        return false;
    }


    private static void write(SharedPreferences preferences, int versionCode) {
        Check.notNull(preferences);
        // update() only passes positive codes, so this check never fails from there.
        Check.notNegative(versionCode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_VERSION, versionCode);
        // commit() writes synchronously, so the new code is stored before update() returns.
        editor.commit();
    }


    /**
     * Gives the current version name.
     *
     * @return Empty string if an error occurs
     */
    public static String getAppVersionName(Context context) {
        Check.notNull(context);
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;

            if (versionName == null) return "";

            // 1.3.0-beta
            // 1.3.0-rc
            // Cut the tag part when there is one
            int separator = versionName.indexOf('-');
            // "1.3.0-beta" becomes "1.3.0"; a name without '-' is returned as is.
            if (separator >= 0) {
                versionName = versionName.substring(0, separator);
            }

            return versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.error("Could not retrieve the app version name.", ex);
        }
        return "";
    }


    /**
     * Returns the version code, returns -1 if it
     * cannot be retrieved.
     */
    private static int getAppVersionCode(Context context) {
        Check.notNull(context);
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException ex) {
            Log.error("Could not retrieve the app version.", ex);
        }
        return -1;
    }
}
