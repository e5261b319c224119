/*
 * Fills and refreshes the platform options menu of FilesActivity. create inflates the menu
 * resource and lets FilePicker adjust it. update sets each item's enabled state from the current
 * history location through the Menus predicates, removes the remove-ads item when it does not
 * apply and refreshes the display-type item. Both methods log and report any exception instead of
 * propagating it.
 */
package com.zalvonex.files.menu;

import android.view.Menu;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilePicker;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.settings.DisplayType;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

public final class MainMenu {
    private MainMenu() {
        super();
    }

    public static void create(FilesActivity activity, Menu menu) {
        Check.notNull(activity);
        Check.notNull(menu);

        try {
            activity.getMenuInflater().inflate(R.menu.files, menu);

            FilePicker.setupMenu(activity, menu);
        } catch (Exception e) {
            Log.error("Could not create the main menu", e);
            Analytics.onException(e);
        }
    }

    public static void update(FilesActivity activity, Menu menu) {
        Check.notNull(activity);

        if (menu == null) {
            // A null menu is tolerated and simply leaves nothing to update.
            return;
        }

        try {
            // This single lookup is shared by all the location-based checks below.
            final Location location = HistoryUtil.getCurrentLocation(activity);

            Menus.setEnabled(menu, R.id.menu_select, Menus.isSelectEnabled(location));

            Menus.setEnabled(menu, R.id.menu_search, Menus.isSearchEnabled(location));
            Menus.setEnabled(menu, R.id.menu_paste, Menus.isPasteEnabled(activity, location));
            Menus.setEnabled(menu, R.id.menu_new_folder, Menus.isNewFolderEnabled(location));
            Menus.setEnabled(menu, R.id.menu_set_as_home, Menus.isSetAsHomeEnabled(location));
            Menus.setEnabled(menu, R.id.menu_debug, Menus.isDebugEnabled());

            if (!Menus.isRemoveAdsEnabled(activity)) {
                // The item is removed rather than disabled, so it is hidden instead of greyed out.
                menu.removeItem(R.id.menu_remove_ads);
            }

            DisplayType.updateMenu(activity, menu.findItem(R.id.menu_display_type));
        } catch (Exception e) {
            Log.error("Could not update the main menu", e);
            Analytics.onException(e);
        }
    }
}
