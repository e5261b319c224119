/*
 * Holds the rules that decide which menu and selection actions apply, shared by the platform menu
 * updater and the custom menu adapters. Most checks depend on the kind of the current Location.
 * Root and search locations block most edits, and only local locations allow share and compress.
 * The selection-based variants also inspect the checked rows of the ContentView. The remaining
 * helpers post menu invalidation to the UI thread and toggle a menu item by id.
 */
package com.zalvonex.files.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.clipboard.Clipboard;
import com.zalvonex.files.configuration.Configuration;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.local.LocalLocation;
import com.zalvonex.vfs.root.RootLocation;
import com.zalvonex.vfs.search.SearchLocation;

public final class Menus {

    private Menus() {
        super();
    }

    public static void invalidateOptionsMenu(final Activity activity) {
        Check.notNull(activity);

        // Posting through runOnUiThread lets callers on any thread invalidate the menu; on the UI
        // thread the call runs immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.invalidateOptionsMenu();
            }
        });
    }

    public static boolean isSelectEnabled(final Location location) {
        Check.notNull(location);

        return !(location instanceof RootLocation);
    }

    public static boolean isSearchEnabled(final Location location) {
        Check.notNull(location);

        return !(location instanceof RootLocation) && !(location instanceof SearchLocation);
    }

    public static boolean isPasteEnabled(final Context context, final Location location) {
        Check.notNull(context);
        Check.notNull(location);

        if (location instanceof RootLocation || location instanceof SearchLocation) {
            return false;
        }

        // The clipboard is checked without loading it, and a non-empty clipboard in an ordinary
        // location enables paste.
        return !Clipboard.isEmptyWithoutLoad(context);
    }

    public static boolean isNewFolderEnabled(final Location location) {
        Check.notNull(location);

        return !(location instanceof RootLocation) && !(location instanceof SearchLocation);
    }

    public static boolean isShareEnabled(final Location location, final Location selected) {
        Check.notNull(location);
        Check.notNull(selected);

        if (!(location instanceof LocalLocation)) {
            return false;
        }

        // For a single selection, only a non-directory item inside a local location can be shared.
        return !selected.isDirectory();
    }

    public static boolean isShareEnabled(final Location location, final ContentView contentView) {
        Check.notNull(location);
        Check.notNull(contentView);

        if (!(location instanceof LocalLocation)) {
            return false;
        }

        // Share needs at least one checked row and no checked directory. For example, two files
        // plus one folder checked yields false.
        if (!contentView.isAnythingChecked()) {
            return false;
        }

        final ListAdapter adapter = contentView.getAdapter();
        if (adapter == null) {
            return false;
        }

        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            if (!contentView.isItemChecked(i)) {
                continue;
            }

            // This assumes every adapter item is a Location.
            final Location checked = (Location) adapter.getItem(i);
            if (checked.isDirectory()) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAddAsBookmarkEnabled(final Location location, final Location selected) {
        Check.notNull(location);
        Check.notNull(selected);

        return selected.isDirectory();
    }

    public static boolean isSetAsHomeEnabled(final Location location) {
        Check.notNull(location);

        return location.isDirectory();
    }

    public static boolean isCutCopyDeleteEnabled(final Location location, final Location selected) {
        Check.notNull(location);
        Check.notNull(selected);

        // The selected item is not consulted here; only root locations block cut, copy and delete.
        return !(location instanceof RootLocation);
    }

    public static boolean isCutCopyDeleteEnabled(final Location location, final ContentView contentView) {
        Check.notNull(location);
        Check.notNull(contentView);

        if (location instanceof RootLocation) {
            return false;
        }

        if (contentView.getCheckedItemCount() == 0) {
            return false;
        }

        final ListAdapter adapter = contentView.getAdapter();

        if (adapter == null) {
            return false;
        }

        // Both a checked row and a non-empty adapter are required.
        return adapter.getCount() > 0;
    }

    public static boolean isCompressEnabled(final Location location, final Location selected) {
        Check.notNull(location);
        Check.notNull(selected);

        return location instanceof LocalLocation;
    }

    public static boolean isCompressEnabled(final Location location, final ContentView contentView) {
        Check.notNull(location);
        Check.notNull(contentView);

        return location instanceof LocalLocation && contentView.isAnythingChecked();
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isRenameEnabled(final Location location, final Location selected) {
        Check.notNull(location);

        if (location instanceof RootLocation) {
            return false;
        }

        // The filesystem root and the /mnt/sdcard mount point cannot be renamed. Any other
        // selection can be renamed, including non-local ones, unless the current location is a
        // root location.
        if (selected instanceof LocalLocation) {
            final String path = ((LocalLocation )selected).getAbsolutePath();

            if ("/".equals(path)) {
                return false;
            }

            if ("/mnt/sdcard".equals(path)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isSelectAllEnabled(final ContentView contentView) {
        Check.notNull(contentView);

        // Enabled while some row is unchecked. With 3 of 5 checked this gives true, with 5 of 5 it
        // gives false, and an empty list gives 0 < 0, which is false.
        return contentView.getCheckedItemCount() < contentView.getCount();
    }

    public static boolean isSelectNoneEnabled(final ContentView contentView) {
        Check.notNull(contentView);

        return contentView.isAnythingChecked();
    }

    public static boolean isRemoveAdsEnabled(final FilesActivity activity) {
        Check.notNull(activity);

        if (!Configuration.removeAdsSupported()) {
            return false;
        }

        // Once support is confirmed, market value 2 with ads on shows the item only until the
        // activity is ad-free. Every other case follows Configuration.ads() alone.
        if (Configuration.getMarket() == 2) {
            if (Configuration.ads()) {
                return !activity.isAdFree();
            }
        }

        return Configuration.ads();
    }

    public static boolean isDebugEnabled() {
        return Configuration.debug();
    }

    public static void setEnabled(final Menu menu, final int itemId, final boolean enabled) {
        Check.notNull(menu);

        final MenuItem item = menu.findItem(itemId);

        // Missing items are skipped, so ids absent from the inflated menu cause no error.
        if (item == null) {
            return;
        }

        item.setEnabled(enabled);
    }
}
