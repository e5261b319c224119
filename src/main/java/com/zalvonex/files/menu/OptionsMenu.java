/*
 * Carries out the actions behind menu item ids, including the action bar home id. The custom main
 * and selection dialogs also forward their taps here. onItemSelected dispatches each id to a local
 * handler or to the Selections and Operations helpers, and most handlers then record an analytics
 * event in the menu category. Unknown ids are only logged, whereas SettingsMenu throws for them.
 */
package com.zalvonex.files.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zalvonex.Ads;
import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentFragment;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.selection.Selections;
import com.zalvonex.files.settings.DisplayType;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

public final class OptionsMenu {

    /**
     * The page that the feedback item opens in an external viewer.
     */
    private static final String PAGE_FEEDBACK = "http://vendor.example/files";

    private OptionsMenu() {
        super();
    }

    public static void onItemSelected(FilesActivity activity, int itemId) {
        Check.notNull(activity);

        switch (itemId) {
            // The home button navigates to the saved home folder.
            case android.R.id.home: {
                onHome(activity);
                break;
            }

            case R.id.menu_compress: {
                Selections.onCompress(activity);
                break;
            }

            case R.id.menu_debug: {
                onDebug(activity);
                break;
            }

            case R.id.menu_new_folder: {
                Operations.showCreateFolder(activity);
                break;
            }

            case R.id.menu_paste: {
                Operations.paste(activity);
                break;
            }

            case R.id.menu_display_type: {
                onDisplayType(activity);
                break;
            }

            case R.id.menu_feedback: {
                onFeedback(activity);
                break;
            }

            case R.id.menu_remove_ads: {
                onRemoveAds(activity);
                break;
            }

            case R.id.menu_rescan_media: {
                onRescanMedia(activity);
                break;
            }

            case R.id.menu_search: {
                onSearch(activity);
                break;
            }

            case R.id.menu_select: {
                onSelect(activity);
                break;
            }

            case R.id.menu_select_all: {
                Selections.onSelectAll(activity);
                break;
            }

            case R.id.menu_select_none: {
                Selections.onSelectNone(activity);
                break;
            }

            case R.id.menu_set_as_home: {
                onSetAsHome(activity);
                break;
            }

            case R.id.menu_settings: {
                onSettings(activity);
                break;
            }

            case R.id.menu_share: {
                Selections.onShare(activity);
                break;
            }

            case R.id.menu_sort: {
                onSort(activity);
                break;
            }

            default: {
                // Unknown ids only log an error, so an unwired menu item does nothing when tapped.
                Log.error("BUG! unhandled case, itemid: %d", itemId);
            }
        }
    }

    public static void onHome(final FilesActivity activity) {
        Check.notNull(activity);

        // Reads the home folder from settings and changes the panel's directory to it.
        final Location location = Settings.getHomeFolder(activity);
        activity.getPanel().chdir(location, 0);

        Analytics.onEvent("ui_action", "menu", "options_home");
    }

    private static void onSetAsHome(final FilesActivity activity) {
        final Location location = HistoryUtil.getCurrentLocation(activity);
        // Makes the current history location the new home folder.
        activity.setHomeFolder(location);

        Analytics.onEvent("ui_action", "menu", "options_set_as_home");
    }

    private static void onRescanMedia(FilesActivity activity) {
        try {
            // Broadcasts a media-mounted intent for the external storage root to prompt a rescan
            // of that directory, and a toast reports that it started.
            final Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
            activity.sendBroadcast(intent);

            Toast.makeText(activity, R.string.toast_rescan_started, Toast.LENGTH_SHORT).show();

            Analytics.onEvent("ui_action", "menu", "options_rescan_media");
        } catch (Exception e) {
            // A failure shows a failure toast instead of propagating.
            Log.warn("Could not start rescanning the media files", e);

            Toast.makeText(activity, R.string.toast_rescan_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private static void onDisplayType(final FilesActivity activity) {
        final int oldType = Settings.getDisplayType(activity);
        // Cycles to the next display type and saves it before the content view is refreshed.
        final int type = DisplayType.getNext(oldType);

        Settings.setDisplayType(activity, type);

        DisplayType.updateView(activity);

        // The action bar item is refreshed only when the platform menu is in use. The custom menu
        // picks up the new caption the next time its adapter updates.
        if (!Device.useCustomMenu(activity)) {
            DisplayType.updateMenu(activity, activity.getDisplayTypeMenuItem());
        }

        // The event name ends with the number of the new display type.
        Analytics.onEvent("ui_action", "menu", "options_displaytype_" + type);
    }

    private static void onSettings(final FilesActivity activity) {
        Device.startPreferences(activity);

        Analytics.onEvent("ui_action", "menu", "options_settings");
    }

    private static void onRemoveAds(final FilesActivity activity) {
        // The event is recorded only when the remove-ads flow actually started.
        if (Ads.startRemove(activity)) {
            Analytics.onEvent("ui_action", "menu", "options_remove_ads");
        }
    }

    private static void onFeedback(final FilesActivity activity) {
        openPage(activity, PAGE_FEEDBACK);

        Analytics.onEvent("ui_action", "menu", "options_feedback");
    }

    private static void onSelect(final FilesActivity activity) {
        // This assumes a ContentFragment is attached under R.id.content_fragment.
        final ContentFragment contentFragment = (ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        contentFragment.startSelectionMode();

        Analytics.onEvent("ui_action", "menu", "options_select");
    }

    private static void onSearch(final FilesActivity activity) {
        // Search and sort open managed dialogs by id, which the activity creates and prepares.
        activity.showDialog(R.id.dialog_search);

        Analytics.onEvent("ui_action", "menu", "options_search");
    }

    private static void onSort(final FilesActivity activity) {
        activity.showDialog(R.id.dialog_sort);

        Analytics.onEvent("ui_action", "menu", "options_sort");
    }

    private static void onDebug(final Activity activity) {
        // Debug opens its dialog without recording an event.
        activity.showDialog(R.id.dialog_debug);
    }

    private static void openPage(Activity activity, String url) {
        try {
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Failures, including no app being able to view the page, are logged and the tap is
            // otherwise ignored.
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.error("Could not open the page: %s", e);
        }
    }
}
