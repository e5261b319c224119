/*
 * Shows a single-input dialog for renaming a bookmark and runs RenameBookmarkTask with the typed
 * text. createBundle packs the bookmark and its position. onCreateDialog builds and shows a
 * generic dialog with a placeholder title and an OK button that has no action. onPrepareDialog
 * then fills in the title, the current caption and the OK action from that bundle.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.operation.RenameBookmarkTask;

public final class RenameBookmarkDialog {
    private static final String KEY_BOOKMARK = "bookmark";
    private static final String KEY_POSITION = "position";

    private RenameBookmarkDialog() { }

    public static Dialog onCreateDialog(final Activity activity) {
        Check.notNull(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dummy);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final int layout = R.layout.dialog_single_input;
        final View view = activity.getLayoutInflater().inflate(layout, null, false);
        builder.setView(view);
        final TextView textView = ((TextView) view.findViewById(R.id.message));
        textView.setText(R.string.rename_to);
        final Dialog dialog = builder.create();
        // The dialog is shown here as well as returned.
        dialog.show();
        return dialog;
    }

    public static void onPrepareDialog(final FilesActivity activity, final Dialog dialog, final Bundle bundle) {
        Check.notNull(activity);
        Check.notNull(dialog);
        Check.notNull(bundle);

        final Bookmark bookmark = (Bookmark) bundle.get(KEY_BOOKMARK);
        // getInt returns 0 when the key is missing, which would target the first position.
        final int position = bundle.getInt(KEY_POSITION);
        dialog.setTitle(activity.getResources().getString(R.string.dialog_rename_bookmark_title, bookmark.getCaption()));
        ((EditText) dialog.findViewById(R.id.input)).setText(bookmark.getCaption());
        final CharSequence ok = activity.getResources().getText(android.R.string.ok);
        ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Any error from reading the input or running the rename is logged instead of
                // leaving the click handler.
                try {
                    final EditText editText = (EditText) ((AlertDialog) dialog).findViewById(R.id.input);
                    final String text = editText.getText().toString();
                    if (null == text) {
                        return;
                    }
                    RenameBookmarkTask.run(position, text, activity);
                } catch (final Exception e) {
                    Log.error("Could not rename a bookmark.", e);
                }
            }
        });
        Analytics.onEvent("dialog", "show", "dialog_show_rename_bookmark");
    }

    public static Bundle createBundle(final Bookmark bookmark, final int groupPosition) {
        Check.notNull(bookmark);
        // Negative positions are refused, so the stored position is at least 0.
        Check.notNegative(groupPosition);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BOOKMARK, bookmark);
        bundle.putInt(KEY_POSITION, groupPosition);
        return bundle;
    }
}
