/*
 * Builds and prepares the confirmation dialog for deleting a bookmark in the activity's
 * managed-dialog flow. createBundle packs the bookmark and its position. onPrepareDialog unpacks
 * them into a shared Parameters object, finds the bookmark pane by id and sets the message. The OK
 * click then deletes that position from that pane, so prepare must run before OK can be clicked.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.operation.DeleteBookmarkTask;

/**
 * Asks before deleting a bookmark; OK runs DeleteBookmarkTask on the bookmark pane.
 */
public final class DeleteBookmarkDialog {

    private static final String KEY_BOOKMARK = "bookmark";
    private static final String KEY_POSITION = "position";

    /**
     * Carries the pane and the bookmark's position from prepare to the OK click.
     */
    public static class Parameters {
        BookmarkFragment fragment;
        int position;
    }

    private DeleteBookmarkDialog() {}

    /**
     * A fragment cannot travel in a bundle, so prepare finds the pane again by its id.
     */
    public static Bundle createBundle(BookmarkFragment fragment, int position, Bookmark bookmark) {
        Check.notNull(fragment);
        Check.notNull(bookmark);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BOOKMARK, bookmark);
        bundle.putInt(KEY_POSITION, position);
        return bundle;
    }

    /**
     * The message is a placeholder until onPrepareDialog sets the caption. parameters is the same
     * object that prepare fills.
     */
    public static Dialog onCreateDialog(FilesActivity activity, final Parameters parameters) {
        Check.notNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_delete_bookmark_title);
        builder.setMessage(R.string.dummy);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fields are read at click time, so the values from the most recent prepare
                // are the ones used.
                DeleteBookmarkTask.run(parameters.fragment, parameters.position);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    public static void onPrepareDialog(FilesActivity activity, Dialog dialog, Bundle bundle, Parameters parameters) {
        Check.notNull(bundle);
        Bookmark bookmark = (Bookmark) bundle.getSerializable(KEY_BOOKMARK);
        parameters.position = bundle.getInt(KEY_POSITION);
        // The pane is looked up by its layout id. findFragmentById gives null if no fragment with
        // that id is attached.
        parameters.fragment = (BookmarkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment);
        ((AlertDialog) dialog).setMessage(activity.getString(R.string.dialog_delete_bookmark_message, bookmark.getCaption()));
    }
}
