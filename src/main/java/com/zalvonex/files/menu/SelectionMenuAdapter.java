/*
 * Supplies the rows of the custom selection menu: compress, share, select all and select none.
 * Each row's state is computed from the activity's ContentView and current location through the
 * Menus predicates. The adapter must therefore be built from a FilesActivity.
 */
package com.zalvonex.files.menu;

import android.content.Context;

import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

class SelectionMenuAdapter extends CustomMenuAdapter {

    public SelectionMenuAdapter(final FilesActivity activity) {
        super(activity);
    }

    public SelectionMenuAdapter(final Context context) {
        super(context);
        // Only the FilesActivity constructor is usable; this one always throws.
        throw new UnsupportedOperationException("Not used");
    }

    @Override
    protected int[][] getMenu() {
        return new int[][]{
            {R.string.selection_menu_compress, R.id.menu_compress},
            {R.string.main_menu_share, R.id.menu_share},
            {R.string.selection_menu_select_all, R.id.menu_select_all},
            {R.string.selection_menu_select_none, R.id.menu_select_none},
        };
    }

    /**
     * @param id        the item id
     */
    @Override
    protected boolean isItemEnabled(final int id) {
        final FilesActivity activity = (FilesActivity) getContext();
        // Fetched once and shared by all four checks.
        final ContentView contentView = activity.getContentView();

        switch (id) {
            case R.id.menu_compress: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                // Compress needs a local location with at least one checked row.
                return Menus.isCompressEnabled(location, contentView);
            }

            case R.id.menu_select_all: {
                return Menus.isSelectAllEnabled(contentView);
            }

            case R.id.menu_select_none: {
                return Menus.isSelectNoneEnabled(contentView);
            }

            case R.id.menu_share: {
                final Location location = HistoryUtil.getCurrentLocation(activity);
                return Menus.isShareEnabled(location, contentView);
            }
        }

        // Ids outside the four rows of getMenu throw here, so any new row needs a case above.
        throw new UnhandledCaseException(id);
    }
}
