/*
 * Shows a dialog that proposes an archive name built from the first source. On OK, it resolves
 * that name inside the target folder. If the file already exists, it hands off to
 * OverwriteZipDialog; otherwise it starts CompressZipAsyncTask with all sources. The target folder
 * and sources come only from show, which sets them before the fragment is shown.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.task.CompressZipAsyncTask;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.local.LocalLocation;

/**
 * Asks for the name of a zip archive in the target folder and packs the sources into it. An
 * existing archive is only replaced after OverwriteZipDialog asks.
 */
public class CompressZipDialog extends DialogFragment {

    private static final String ZIP_EXTENSION = ".zip";

    /**
     * Both fields are set by show before the dialog is displayed, and onCreateDialog and the OK
     * click read them.
     */
    private LocalLocation targetFolder;
    private LocalLocation[] sources;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FilesActivity activity = (FilesActivity) getActivity();
        View input = View.inflate(activity, R.layout.dialog_single_input, null);
        ((TextView) input.findViewById(R.id.message)).setText(R.string.compress_to);
        final EditText editText = (EditText) input.findViewById(R.id.input);
        // sources[0] supplies the default name: the first source's name with its extension
        // stripped, plus .zip. The array therefore needs at least one element.
        editText.setText(Locations.stripExtension(activity, sources[0]) + ZIP_EXTENSION);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.selection_menu_compress);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The typed text is used as a child name of the target folder, exactly as
                    // entered.
                    LocalLocation destination = targetFolder.getChild(editText.getText().toString());
                    // An existing file is never overwritten from here. OverwriteZipDialog takes
                    // over with the same folder, destination and sources.
                    if (destination.exists()) {
                        OverwriteZipDialog.show(activity, targetFolder, destination, sources);
                    } else {
                        new CompressZipAsyncTask(activity, targetFolder, destination).execute(sources);
                    }
                } catch (Exception e) {
                    Log.error("Could not create a zip archive.", e);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * The sources array is kept as passed, not copied; it must be non-empty because onCreateDialog
     * reads sources[0].
     */
    public static void show(FilesActivity activity, LocalLocation targetFolder, LocalLocation... sources) {
        Check.notNull(activity);
        Check.notNull(targetFolder);
        Check.notNull(sources);
        CompressZipDialog dialog = new CompressZipDialog();
        dialog.targetFolder = targetFolder;
        dialog.sources = sources;
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
