/*
 * Shows a cancellable dialog that tracks the fetch of one location. show() builds the fragment,
 * gives it the location and the Progress, and displays it. onCreateDialog inflates the views and
 * sets initialized, and only after that do setTitle and updateProgress touch them. Cancelling
 * through the button, the back key or an outside tap ends in progress.cancel(). updateProgress
 * turns caller-supplied byte counts and timings into a bar value, a bytes-done text and a
 * time-left estimate, while getTmpFile is a separate helper that picks a File for a location's
 * name.
 */
package com.zalvonex.files.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Files;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Bytes;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment dialog showing how far one location has been fetched. Only show() gives it the location
 * and progress it needs, and the instance is retained across a rotation to keep them.
 */
public class FetchDialog extends DialogFragment {

    /**
     * Full-scale value that byte progress is scaled to before it goes into the progress bar.
     */
    private static final int MAX = 10000;

    /**
     * Set only at the end of onCreateDialog, and until then the view fields are null, so setTitle
     * and updateProgress return at once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Location location;
    private Progress progress;
    private TextView estimatedTimeLeftView;
    private ProgressBar progressBar;
    private TextView byteProgressView;

    /**
     * Total byte count, read once in setLocation; a value of zero or below turns off the bar, the
     * byte text and the estimate.
     */
    private long size;

    @SuppressWarnings("WeakerAccess")
    public FetchDialog() {
    }

    private void setLocation(Location location) {
        Check.notNull(location);

        this.location = location;
        size = location.getSize();
    }

    private void setProgress(Progress progress) {
        Check.notNull(progress);

        this.progress = progress;
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_fetch_progress_title);
        View contentView = View.inflate(getActivity(), R.layout.dialog_fetch_for_open, null);
        TextView locationView = contentView.findViewById(R.id.location);
        locationView.setText(location.getDisplayName(getActivity(), true));
        estimatedTimeLeftView = contentView.findViewById(R.id.estimatedTimeLeft);
        progressBar = contentView.findViewById(R.id.progressBar);
        byteProgressView = contentView.findViewById(R.id.byteProgress);
        builder.setView(contentView);
        builder.setCancelable(true);

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the work first, then closes the dialog through its cancel path.
                progress.cancel();
                dialog.cancel();
            }
        };
        builder.setNegativeButton(R.string.cancel, cancelClickListener);

        // The dialog fragment puts its own onCancel in place of this listener, and that cancels
        // the progress for the back key and outside taps.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progress.cancel();
            }
        });

        // Marked only after every view field is assigned, so an update can no longer reach a null
        // view.
        initialized.set(true);

        return builder.create();
    }

    /**
     * Cancels the running fetch whenever the dialog is cancelled, on top of the fragment's own
     * cancel handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        progress.cancel();
    }

    /**
     * All three arguments must be non-null; the returned instance is the handle the caller feeds
     * with setTitle and updateProgress.
     */
    public static FetchDialog show(FragmentActivity activity, Location location, Progress progress) {
        Check.notNull(activity);
        Check.notNull(location);
        Check.notNull(progress);

        FetchDialog dialog = new FetchDialog();
        dialog.setLocation(location);
        dialog.setProgress(progress);
        // Kept across a rotation, so the location and the running fetch's progress stay with it.
        dialog.setRetainInstance(true);
        dialog.show(activity.getSupportFragmentManager(), "dialog");

        return dialog;
    }

    public void setTitle(CharSequence title) {
        Check.notNull(title);

        // A title set before the dialog is built is dropped, not remembered for later.
        if (!initialized.get()) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /**
     * Times are in milliseconds; timePaused is subtracted from the wall time since timeStarted, so
     * paused spans do not count toward the rate.
     */
    public void updateProgress(long timeStarted, long timePaused, long currentBytes) {
        // Wait until the bits and bobs are in place
        if (!initialized.get()) {
            return;
        }

        // No activity attached
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Update progress bar
        if (size > 0) {
            // Computed in long arithmetic before the cast: 512 of 2048 bytes gives 10000 * 512 /
            // 2048 = 2500, a quarter of MAX.
            int progress = (int) (MAX * currentBytes / size);
            progressBar.setProgress(progress);

            String bytesTotal = Bytes.format(currentBytes, Bytes.HUMAN, activity) + " / " + Bytes.format(size, Bytes.HUMAN, activity);
            byteProgressView.setText(bytesTotal);
        }

        // Update estimated time; it needs a known size
        if (currentBytes > 0 && size > 0) {
            long timeElapsed = System.currentTimeMillis() - timeStarted - timePaused;
            // No estimate during the first three seconds of active time, and the view keeps its
            // earlier text.
            if (timeElapsed > 3000) {
                // Projects total time from the rate so far, subtracts the time spent and converts
                // to seconds plus one: 4000 ms for 512 of 2048 bytes gives (16000 - 4000) / 1000 +
                // 1 = 13.
                long estimatedTimeLeft = (timeElapsed * size / currentBytes - timeElapsed) / 1000 + 1;
                String formattedEstimatedTime = Messages.formatTime(estimatedTimeLeft, activity);
                estimatedTimeLeftView.setText(formattedEstimatedTime);
            }
        }
    }

    /**
     * The file takes the location's last path name. The Download folder at the external storage
     * root is preferred; if it is missing, the app's external files directory is used, or its
     * Downloads subfolder when that exists.
     */
    public static File getTmpFile(Context context, Location location) {
        Check.notNull(context);
        Check.notNull(location);

        String filename = Files.getName(location.getAbsolutePath());

        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "Download");
        if (!dir.exists()) {
            dir = context.getExternalFilesDir(null);
            File downloads = new File(dir, Environment.DIRECTORY_DOWNLOADS);
            if (downloads.exists()) {
                dir = downloads;
            }
        }

        return new File(dir, filename);
    }
}
