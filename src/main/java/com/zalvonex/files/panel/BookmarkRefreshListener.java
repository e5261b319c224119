/*
 * Refreshes the bookmark list whenever a panel listing succeeds or fails, so the bookmark view
 * follows each navigation result, and ignores started and cancelled events.
 */
package com.zalvonex.files.panel;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.History;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.vfs.Location;

public class BookmarkRefreshListener extends PanelListener {

    private final BookmarkFragment bookmarkFragment;

    public BookmarkRefreshListener(BookmarkFragment fragment) {
        Check.notNull(fragment);
        this.bookmarkFragment = fragment;
    }

    @Override
    public void onSuccess(Location path, Location[] content, History history, int operation) {
        Check.notNull(path);
        // Operation codes start at 1, so a zero or negative code is rejected before the refresh.
        Check.positive(operation);
        if (bookmarkFragment == null) {
            return;
        }
        bookmarkFragment.refresh();
    }

    @Override
    public void onError(Location path, History history, int errorCode) {
        Check.notNull(path);
        bookmarkFragment.refresh();
    }

}
