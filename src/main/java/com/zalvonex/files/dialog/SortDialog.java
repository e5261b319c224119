/*
 * Builds and refreshes a sorting dialog for FilesActivity through static create and prepare hooks.
 * On OK, onCreateDialog reads the chosen options from the dialog with SortingSettings.load, saves
 * them into the activity's private preferences and refreshes the panel. onPrepareDialog goes the
 * other way: it loads the stored settings and writes them into the dialog before showing it.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.settings.SortingSettings;

public class SortDialog {

    public static Dialog onCreateDialog(final FilesActivity activity) {
        Check.notNull(activity);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_sorting_title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A failure in reading, saving or refreshing is logged and not rethrown, so a save
                // that throws leaves the panel unrefreshed.
                try {
                    SortingSettings settings = SortingSettings.load((AlertDialog) dialog);
                    settings.save(activity.getPreferences(Context.MODE_PRIVATE));
                    activity.getPanel().refresh();
                } catch (Exception e) {
                    Log.warn("Could not save the sorting settings.", e);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_sort, null, false));
        return builder.create();
    }

    public static void onPrepareDialog(final FilesActivity activity, Dialog dialog) {
        Check.notNull(activity);
        Check.notNull(dialog);

        // Settings come from preferences, so each showing reflects the last saved choice, not
        // edits left in a cancelled showing.
        SortingSettings settings = SortingSettings.load(activity.getPreferences(Context.MODE_PRIVATE));
        settings.update((AlertDialog) dialog);
        dialog.show();
    }
}
