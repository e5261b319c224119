/*
 * Static helpers that open the activity-managed delete and delete-bookmark dialogs. Each one
 * checks its arguments, packs them into a Bundle with the dialog class's createBundle, and passes
 * that Bundle to Activity.showDialog under the matching id.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.vfs.Location;

public final class Dialogs {

    /**
     * Private so the class is never instantiated.
     */
    private Dialogs() {
    }

    public static void showDelete(Activity activity, Location... locations) {
        Check.notNull(locations);

        Bundle bundle = DeleteDialog.createBundle(locations);
        activity.showDialog(R.id.dialog_delete, bundle);
    }

    public static void showDeleteBookmark(BookmarkFragment fragment, int position, Bookmark bookmark) {
        Check.notNull(fragment);
        Check.notNegative(position);
        Check.notNull(bookmark);

        Bundle bundle = DeleteBookmarkDialog.createBundle(fragment, position, bookmark);
        // Shown through the fragment's activity, so the fragment must be attached when this is
        // called.
        fragment.getActivity().showDialog(R.id.dialog_delete_bookmark, bundle);
    }
}
