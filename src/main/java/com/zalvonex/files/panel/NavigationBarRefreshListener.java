/*
 * Keeps the navigation bar in step with panel refreshes: the back, forward and up buttons, the
 * shown path, the file system type and an item count line. Each success or error first posts
 * placeholder values. It then builds the path and info text on the calling thread and posts them
 * to the bar on the UI thread. A cancelled refresh leaves the bar unchanged.
 */
package com.zalvonex.files.panel;

import android.app.Activity;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.History;
import com.zalvonex.files.Log;
import com.zalvonex.files.NavigationBar;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.Bookmarks;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.root.RootLocation;
import com.zalvonex.vfs.search.SearchLocation;

public class NavigationBarRefreshListener extends PanelListener {

    private final Activity activity;
    private final NavigationBar navigationBar;

    public NavigationBarRefreshListener(Activity activity, NavigationBar navigationBar) {
        Check.notNull(activity);
        Check.notNull(navigationBar);
        this.activity = activity;
        this.navigationBar = navigationBar;
        // Starts with placeholder values and all navigation buttons disabled until the first
        // refresh result arrives.
        reset();
    }

    @Override
    public void onSuccess(Location path, Location[] content, History history, int operation) {
        update(path, content, history);
    }

    @Override
    public void onError(Location path, History history, int errorCode) {
        // With no content passed, getInfo lists the location itself to count its items.
        update(path, null, history);
    }

    @Override
    public void onCancelled(Location path, History history) {
        // The navigation bar is left unchanged
    }

    private void update(final Location path, final Location[] content, final History history) {
        // Without a history the buttons cannot be set, so the bar keeps its current state.
        if (history == null) {
            return;
        }
        // Posted before the final update below, so the placeholders show while the text is built
        // and are then replaced.
        reset();
        final CharSequence displayPath;
        final CharSequence info;
        try {
            // Both texts are built on the calling thread, since getInfo may list the folder; if
            // either fails, the placeholders stay.
            displayPath = getDisplayPath(path);
            info = getInfo(path, content);
        } catch (Exception e) {
            Log.error("Got Exception during updating the navigation bar.", e);
            Analytics.onException(e);
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Back is enabled unless the history is at its first entry, and forward unless
                    // it is at its last.
                    navigationBar.setBackEnabled(!history.isFirst());
                    navigationBar.setForwardEnabled(!history.isLast());
                    navigationBar.setUpEnabled(showOneFolderUp(path));
                    navigationBar.setPath(displayPath);
                    // The location's class is passed as the file system type, or null when there
                    // is no path.
                    navigationBar.setFileSystem(path == null ? null : path.getClass());
                    navigationBar.setInfo(info);
                    navigationBar.invalidate();
                } catch (Exception e) {
                    Log.error("Got Exception during updating the navigation bar UI.", e);
                    Analytics.onException(e);
                }
            }

        });
    }

    /**
     * Chooses the text: empty for no path, the full display name when the full-path setting is on,
     * otherwise a matching bookmark's caption or the short display name.
     */
    private CharSequence getDisplayPath(final Location path) {
        if (path == null) {
            return "";
        } else if (Settings.showFullPath(activity)) {
            return path.getDisplayName(activity, true);
        }
        Bookmark bookmark = Bookmarks.findByPath(activity, path);
        if (bookmark != null) {
            return bookmark.getCaption();
        }
        return path.getDisplayName(activity, false);
    }

    /**
     * Up is offered for any location except a missing one, a root location or search results.
     */
    private boolean showOneFolderUp(Location path) {
        if (path == null) {
            return false;
        }
        if (path instanceof RootLocation) {
            return false;
        }
        if (path instanceof SearchLocation) {
            return false;
        }
        return true;
    }

    /**
     * Counts visible folders and files and skips entries that are hidden while hidden files are
     * off, or that are neither. For example, 2 folders, 3 files and one hidden file with hidden
     * files off give formatItems(2, 3).
     */
    private CharSequence getInfo(final Location path, Location[] content) {
        if (path == null) {
            return "";
        }
        try {
            boolean showHiddenFiles = Settings.showHiddenFiles(activity);
            if (content == null) {
                try {
                    content = path.list(activity, showHiddenFiles);
                } catch (LocationException e) {
                    // A listing error is shown to the user and the info line is left empty.
                    UI.showToast(activity, e);
                    return "";
                } catch (DropboxUnlinkedException e) {
                    return "";
                }
            }
            if (content == null) {
                return "";
            }
            int directoryCount = 0;
            int fileCount = 0;
            for (Location l : content) {
                if (l.isHidden() && !showHiddenFiles) {
                    continue;
                } else if (l.isDirectory()) {
                    directoryCount++;
                } else if (l.isFile()) {
                    fileCount++;
                }
            }
            // With nothing to count, the line reads as an empty folder, or as no search results
            // for a search location.
            if (directoryCount == 0 && fileCount == 0) {
                if (path instanceof SearchLocation) {
                    return activity.getResources().getString(R.string.no_search_results);
                } else {
                    return activity.getResources().getString(R.string.empty_folder);
                }
            }
            return Messages.formatItems(activity, directoryCount, fileCount);
        } catch (Exception e) {
            Log.error("Could not prepare the info string", e);
            Analytics.onException(e);
        }
        return "";
    }

    private void reset() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                navigationBar.setPath("...");
                navigationBar.setFileSystem(null);
                navigationBar.setInfo("...");
                navigationBar.setBackEnabled(false);
                navigationBar.setForwardEnabled(false);
                navigationBar.setUpEnabled(false);
                navigationBar.invalidate();
            }

        });
    }

}
