/*
 * Static helpers that choose layout, theme and settings screen from screen size and the user's
 * phone-layout setting. isTablet tests for a large or extra large screen. Compact layout comes
 * from Settings, and the custom menu and the action bar are used in exactly opposite cases. All
 * onActivityCreate overloads go to one private method that sets the theme before setContentView.
 * In compact mode it also drops the title bar; otherwise it sets up the action bar after the
 * content.
 */
package com.zalvonex.files;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.settings.PhoneSettingsActivity;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.settings.SettingsActivity;

public final class Device {

    /**
     * Compared against the size bits of screenLayout to detect extra large screens.
     */
    private static final int SCREENLAYOUT_SIZE_XLARGE = 4;

    private Device() {}

    public static boolean isTablet(Context context) {
        Check.notNull(context);

        Configuration configuration = context.getResources().getConfiguration();
        // The mask keeps only the screen size bits, so other screenLayout flags do not affect the
        // comparison.
        boolean xlarge = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE;
        boolean large = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        return xlarge || large;
    }

    public static boolean useCustomMenu(Context context) {
        return useCompactLayout(context);
    }

    public static boolean useActionBar(Context context) {
        return !useCompactLayout(context);
    }

    public static boolean useCompactLayout(Context context) {
        Check.notNull(context);

        return Settings.usePhoneLayout(context);
    }

    public static boolean isExtraLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE;
    }

    public static void onActivityCreate(Activity activity) {
        onActivityCreate(activity, null);
    }

    /**
     * The int is boxed so the private overload can tell "no layout" (null) apart from a real
     * resource id.
     */
    public static void onActivityCreate(Activity activity, int contentViewResId) {
        onActivityCreate(activity, Integer.valueOf(contentViewResId));
    }

    private static void onActivityCreate(Activity activity, Integer contentViewResId) {
        Check.notNull(activity);

        if (useCompactLayout(activity)) {
            activity.setTheme(R.style.Theme_ZalvonexFiles);
            // The window feature is requested before setContentView, as Android requires it to be
            // requested before content is set.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (contentViewResId != null) {
                activity.setContentView(contentViewResId);
            }
        } else {
            activity.setTheme(R.style.Theme_ZalvonexFiles);

            if (contentViewResId != null) {
                activity.setContentView(contentViewResId);
            }

            // Runs after setContentView; if the activity has no action bar, setActionBar returns
            // without changes.
            setActionBar(activity);
        }
    }

    public static void startPreferences(Activity activity) {
        Check.notNull(activity);

        Intent intent = new Intent();
        // Extra large screens open SettingsActivity and all others PhoneSettingsActivity; the
        // calling activity then finishes.
        intent.setClass(activity, !isExtraLargeScreen(activity) ? PhoneSettingsActivity.class : SettingsActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void setActionBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        enableHomeButton(actionBar);
    }

    private static void enableHomeButton(ActionBar actionBar) {
        Check.notNull(actionBar);
        actionBar.setHomeButtonEnabled(true);
    }
}
