/*
 * Shows an overwrite confirmation naming a zip destination, and on OK starts CompressZipAsyncTask
 * with the root, the destination and the selection of local files. The static show sets those
 * three fields before showing the dialog, and onCreateDialog reads them, so the setters must run
 * before the dialog is created.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.task.CompressZipAsyncTask;
import com.zalvonex.vfs.local.LocalLocation;

public class OverwriteZipDialog extends DialogFragment {
    private LocalLocation root;
    private LocalLocation destination;
    private LocalLocation[] selection;

    public void setRoot(final LocalLocation root) {
        Check.notNull(root);
        this.root = root;
    }

    public void setDestination(final LocalLocation destination) {
        Check.notNull(destination);
        this.destination = destination;
    }

    public void setSelection(final LocalLocation[] selection) {
        // An empty selection is rejected here, since show itself only checks the selection for
        // null.
        Check.notEmpty(selection);
        this.selection = selection;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull final Bundle savedInstanceState) {
        final FilesActivity activity = (FilesActivity) getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_overwrite_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The selection array becomes the task's execute arguments; the button closes the
                // dialog itself, so no dismiss is needed.
                new CompressZipAsyncTask(activity, root, destination).execute(selection);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        final View view = View.inflate(getActivity(), R.layout.dialog_message, null);
        final Resources resources = activity.getResources();
        // Reads destination, so onCreateDialog fails if the setters were not called first, as for
        // a fragment created without going through show.
        final String text = resources.getString(R.string.dialog_confirm_overwrite_message,
                destination.getDisplayName(getActivity(), false));
        final TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(text);
        builder.setView(view);

        return builder.create();
    }

    public static OverwriteZipDialog show(final FragmentActivity activity,
                                          final LocalLocation root,
                                          final LocalLocation destination,
                                          final LocalLocation[] selection) {
        Check.notNull(activity);
        Check.notNull(root);
        Check.notNull(destination);
        Check.notNull(selection);
        final OverwriteZipDialog overwriteZipDialog = new OverwriteZipDialog();
        overwriteZipDialog.setRoot(root);
        overwriteZipDialog.setDestination(destination);
        overwriteZipDialog.setSelection(selection);
        // Kept across a rotation, so the fields stay set.
        overwriteZipDialog.setRetainInstance(true);
        overwriteZipDialog.show(activity.getSupportFragmentManager(), "dialog");
        return overwriteZipDialog;
    }
}
