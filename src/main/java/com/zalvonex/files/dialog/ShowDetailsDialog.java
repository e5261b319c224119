/*
 * Shows a details dialog for one Location, whose view is handed to a PopulateDetailsAsyncTask
 * started in onCreateDialog. The task is stopped when the dialog is dismissed. show sets the
 * location and marks the fragment retained, because the location lives only in a field and is
 * never written to saved state.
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

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.task.PopulateDetailsAsyncTask;
import com.zalvonex.vfs.Location;

public class ShowDetailsDialog extends DialogFragment {
    
    private Location location;
    private PopulateDetailsAsyncTask populateTask;
    
    private void setLocation(Location location) {
        this.location = location;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title starts as a placeholder resource; the dialog and detailsView are both passed
        // to the task below.
        builder.setTitle(R.string.dummy);
        builder.setPositiveButton(android.R.string.ok, null);
        View detailsView = View.inflate(getActivity(), R.layout.dialog_file_details, null);
        builder.setView(detailsView);
        
        FilesActivity activity = (FilesActivity) getActivity();
        
        AlertDialog dialog = builder.create();

        // A new task starts on every onCreateDialog call, and the field keeps the latest one so
        // onDismiss can stop it.
        populateTask = new PopulateDetailsAsyncTask(activity, dialog, detailsView);
        populateTask.execute(location);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (populateTask != null) {
            // Both stop paths are used, and cancel(true) may also interrupt the worker thread.
            populateTask.requestStop();
            populateTask.cancel(true);
        }
    }

    public static ShowDetailsDialog show(FragmentActivity activity, Location location) {
        Check.notNull(location);
        ShowDetailsDialog fragment = new ShowDetailsDialog();
        fragment.setLocation(location);
        // Kept across a rotation, so the location stays set.
        fragment.setRetainInstance(true);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        return fragment;
    }
}
