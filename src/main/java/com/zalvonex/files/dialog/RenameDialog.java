/*
 * Shows a rename prompt for one Location and starts a RenameTask with the typed name. The static
 * show method creates the fragment, stores the location through setLocation and hands it to the
 * support fragment manager. onSaveInstanceState writes the location into the bundle under
 * KEY_LOCATION, and onCreateDialog reads it back when a saved state is passed, so a recreated
 * fragment still has its target. The OK listener reads the input from the built dialog and starts
 * no task for an empty or unchanged name.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Files;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.task.RenameTask;
import com.zalvonex.vfs.Location;

public final class RenameDialog extends DialogFragment {

    /**
     * Bundle key shared by onSaveInstanceState, which writes the location, and onCreateDialog,
     * which reads it back.
     */
    private static final String KEY_LOCATION = "location";


    /**
     * The item being renamed. It is set by show or restored from saved state, and onCreateDialog
     * dereferences it without a check.
     */
    private Location location;


    /**
     * A public no-argument constructor lets the framework recreate the fragment; the location then
     * comes only from the saved bundle.
     */
    public RenameDialog() {
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable so the target survives the fragment being destroyed and
        // recreated.
        outState.putSerializable(KEY_LOCATION, location);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            location = (Location) savedInstanceState.getSerializable(KEY_LOCATION);
        }
        
        Resources res = getResources();
        final FilesActivity activity = (FilesActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String locationDisplayName = location.getDisplayName(activity, false);
        // The last segment of the absolute path prefills the input; the display name above is used
        // only in the title.
        final String locationName = Files.getName(location.getAbsolutePath());
        builder.setTitle(res.getString(R.string.dialog_rename_title, locationDisplayName));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The EditText is looked up through the dialog passed to the click, not through
                // the inflated view captured below.
                EditText input = (EditText) ((AlertDialog) dialog).findViewById(R.id.input);
                String locationName = Files.getName(location.getAbsolutePath());
                if (locationName == null) {
                    Log.warn("locationName was null");
                    return;
                }
                CharSequence inputName = input.getText();
                if (inputName == null) {
                    Log.warn("inputName was null");
                    return;
                }
                if (inputName.length() == 0) {
                    return;
                }
                // Example: for "a.txt", typing "a.txt" returns without a task, while "A.txt"
                // starts one, because equals is case-sensitive.
                if (locationName.equals(inputName.toString())) {
                    return;
                }
                new RenameTask(activity, location, input.getText()).execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        View view = View.inflate(getActivity(), R.layout.dialog_single_input, null);
        builder.setView(view);

        // set name
        ((EditText) view.findViewById(R.id.input)).setText(locationName);
        // set message
        ((TextView) view.findViewById(R.id.message)).setText(R.string.rename_to);

        return builder.create();
    }

    public static RenameDialog show(FragmentActivity activity, Location location) {
        Check.notNull(activity);
        Check.notNull(location);

        RenameDialog renameDialog = new RenameDialog();
        renameDialog.setLocation(location);
        renameDialog.show(activity.getSupportFragmentManager(), "dialog");
        return renameDialog;
    }
}
