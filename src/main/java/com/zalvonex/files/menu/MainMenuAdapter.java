/*
 * Supplies the rows of the custom main menu, the dialog form of the menu that MainMenu manages.
 * getMenu lists twelve caption and id pairs. createItem drops the remove-ads row when it does not
 * apply and replaces the display-type caption with the title of the stored display type.
 * isItemEnabled mirrors the Menus predicates that MainMenu.update uses for the same ids. The
 * context must be a FilesActivity, since both overrides cast it.
 */
package com.zalvonex.files.menu;

import android.content.Context;

import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.settings.DisplayType;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

class MainMenuAdapter extends CustomMenuAdapter {

    public MainMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[][] getMenu() {
        // Row order here is the display order, and every id listed must have a case in
        // isItemEnabled.
        return new int[][]{
            {R.string.main_menu_select, R.id.menu_select},
            {R.string.main_menu_search, R.id.menu_search},
            {R.string.main_menu_paste, R.id.menu_paste},
            {R.string.main_menu_sort, R.id.menu_sort},
            {R.string.main_menu_new_folder, R.id.menu_new_folder},
            {R.string.main_menu_display_type_grid, R.id.menu_display_type},
            {R.string.main_menu_settings, R.id.menu_settings},
            {R.string.main_menu_set_as_home, R.id.menu_set_as_home},
            {R.string.main_menu_rescan_media, R.id.menu_rescan_media},
            {R.string.main_menu_remove_ads, R.id.menu_remove_ads},
            {R.string.main_menu_feedback, R.id.menu_feedback},
            {R.string.main_menu_debug, R.id.menu_debug},
        };
    }

    /**
     * @param id the item id
     */
    @Override
    protected boolean isItemEnabled(final int id) {
        // This assumes the adapter was built with a FilesActivity; any other Context makes this
        // cast throw ClassCastException.
        final FilesActivity activity = (FilesActivity) getContext();

        switch (id) {
            case R.id.menu_debug: {
                return Menus.isDebugEnabled();
            }

            case R.id.menu_display_type: {
                return true;
            }

            case R.id.menu_feedback: {
                return true;
            }

            case R.id.menu_new_folder: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isNewFolderEnabled(location);
            }

            // Enabled when the clipboard is non-empty and the current location can take files.
            case R.id.menu_paste: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isPasteEnabled(activity, location);
            }

            case R.id.menu_remove_ads: {
                // When called from createItem this always yields true, because createItem drops
                // the row otherwise.
                return Menus.isRemoveAdsEnabled(activity);
            }

            case R.id.menu_rescan_media: {
                return true;
            }

            case R.id.menu_search: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isSearchEnabled(location);
            }

            case R.id.menu_select: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isSelectEnabled(location);
            }

            case R.id.menu_set_as_home: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isSetAsHomeEnabled(location);
            }

            case R.id.menu_settings: {
                return true;
            }

            case R.id.menu_sort: {
                return true;
            }
        }

        // Reached only for an id with no case above. A row added to getMenu without a matching
        // case therefore makes building the menu throw.
        throw new UnhandledCaseException(id);
    }

    /**
     * {@inheritDoc}
     *
     * @param caption   caption id from strings.xml file
     * @param id        menu item identifier
     * @return {@code null} if the remove ads item is not available
     */
    @Override
    @SuppressWarnings({"ConstantConditions", "UnnecessaryLocalVariable"})
    protected CustomMenuItem createItem(final Context context, int caption, final int id) {
        // Returning null makes createItems omit the row entirely instead of greying it, which
        // matches the removal in MainMenu.update.
        if (id == R.id.menu_remove_ads) {
            if (!Menus.isRemoveAdsEnabled((FilesActivity) getContext())) {
                return null;
            }
        }

        if (id == R.id.menu_display_type) {
            final int type = Settings.getDisplayType(context);

            // The caption reflects the current display type rather than the grid string in
            // getMenu, and update() refreshes it after a change.
            caption = DisplayType.getTitleId(type);
        }

        return new CustomMenuItem(caption, id, isItemEnabled(id));
    }
}
