/*
 * Builds the developer dialog listing debug_actions. The first entry stores a fake Dropbox token
 * and any other entry recreates the Dropbox client. Before each showing, onPrepareDialog puts the
 * build's version name in the title.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zalvonex.files.BuildConfig;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.vfs.dropbox.Dropbox;

/**
 * Developer actions, offered only in debug builds: store a fake Dropbox token, or make a new
 * Dropbox client.
 */
public final class DebugDialog {

    private DebugDialog() {}

    public static Dialog onCreateDialog(final FilesActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.main_menu_debug);
        builder.setItems(R.array.debug_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of debug_actions stores the fake token; every other index recreates the
                // client.
                if (which == 0) {
                    Dropbox.storeFakeToken(activity);
                } else {
                    Dropbox.recreateClient();
                }
            }
        });
        return builder.create();
    }

    public static void onPrepareDialog(Dialog dialog) {
        // Runs before each showing, so the title always carries the version name, which
        // onCreateDialog leaves out.
        dialog.setTitle(dialog.getContext().getString(R.string.main_menu_debug) + " " + BuildConfig.VERSION_NAME);
    }
}
