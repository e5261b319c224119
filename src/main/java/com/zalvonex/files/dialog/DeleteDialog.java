/*
 * Builds the confirmation dialog for deleting locations in the activity's managed-dialog flow.
 * createBundle marshals the locations into a string. onPrepareDialog unmarshals them into the
 * shared AtomicReference and writes the item count into the message. The OK click deletes whatever
 * that reference holds.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.task.DeleteAsyncTask;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks before deleting the locations that arrive in the bundle made by createBundle; OK deletes
 * them with DeleteAsyncTask.
 */
public final class DeleteDialog {

    private static final String KEY_LOCATIONS = "locations";

    private DeleteDialog() {}

    public static Bundle createBundle(Location[] locations) {
        Check.notNull(locations);
        Bundle bundle = new Bundle();
        // The locations are stored as one marshalled string and rebuilt from it in
        // onPrepareDialog.
        bundle.putString(KEY_LOCATIONS, Locations.marshall(locations));
        return bundle;
    }

    public static Dialog onCreateDialog(final FilesActivity activity, final AtomicReference<Location[]> parameter) {
        Check.notNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_delete_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // This placeholder gives the dialog a message view, which onPrepareDialog later fills with
        // the real text.
        builder.setMessage(R.string.dummy);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reference is read at click time, so the task deletes what the last prepare
                // stored.
                new DeleteAsyncTask(activity).execute(parameter.get());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    public static void onPrepareDialog(FilesActivity activity, Dialog dialog, Bundle bundle,
            AtomicReference<Location[]> parameter) {
        Check.notNull(bundle);
        Location[] locations = Locations.unmarshall(activity, bundle.getString(KEY_LOCATIONS));
        parameter.set(locations);
        // The count both picks the plural form and fills it in: 3 locations give the items
        // quantity string for 3.
        String items = activity.getResources().getQuantityString(R.plurals.items, locations.length, locations.length);
        ((AlertDialog) dialog).setMessage(activity.getString(R.string.dialog_delete_message, items));
    }
}
