/*
 * Shows a single-input dialog for a new folder name. On OK, a non-empty name is handed to
 * CreateFolderTask, which runs against the hosting FilesActivity.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.task.CreateFolderTask;

/**
 * Asks for the name of a new folder in the current one; OK creates it with CreateFolderTask.
 */
public class CreateFolderDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast means the host activity must be a FilesActivity, even though show accepts any
        // FragmentActivity.
        final FilesActivity activity = (FilesActivity) getActivity();
        View input = View.inflate(activity, R.layout.dialog_single_input, null);
        ((TextView) input.findViewById(R.id.message)).setText(R.string.create_folder_name);
        final EditText editText = (EditText) input.findViewById(R.id.input);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.main_menu_new_folder);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is taken as typed, without trimming, so input made only of spaces still
                // reaches CreateFolderTask.
                String name = editText.getText().toString();
                // Empty input closes the dialog without creating a folder.
                if (name.length() > 0) {
                    new CreateFolderTask(activity, name).execute();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * This accepts any FragmentActivity, but onCreateDialog casts getActivity to FilesActivity, so
     * callers must pass one.
     */
    public static void show(FragmentActivity activity) {
        Check.notNull(activity);
        new CreateFolderDialog().show(activity.getSupportFragmentManager(), "dialog");
    }
}
