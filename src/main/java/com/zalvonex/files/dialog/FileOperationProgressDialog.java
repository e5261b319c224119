/*
 * Shows a cancellable progress dialog for a long file operation and updates it from a worker
 * thread. A static show variant builds and shows the AlertDialog on the UI thread while the
 * calling thread waits, then returns the handle. The caller sets totals with setMaxLocations or
 * setMaxBytes, attaches a Progress (some show variants do this at once), reveals the content with
 * enableContent, then calls updateProgress, which posts every view change to the UI thread.
 * progressType decides whether the bar and the time estimate follow location counts or bytes, and
 * cancelling calls Progress.cancel() when one is attached.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.Device;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Bytes;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

import java.util.concurrent.CountDownLatch;

/**
 * A dialog displaying the progress of a file operation such as copy, move, delete, compress or uncompress.
 */
public class FileOperationProgressDialog {

    /**
     * Values for progressType: the bar and estimate follow processed locations, or processed
     * bytes.
     */
    public static final int PROGRESS_LOCATIONS = 1;
    public static final int PROGRESS_BYTES = 2;

    /**
     * Set as the bar's maximum in the constructor, so every update is scaled to the range 0 to
     * MAX.
     */
    private static final int MAX = 10000;

    private final Activity activity;
    private final Dialog dialog;
    private final View dialogContent;
    private final View waitingProgressBar;
    private final TextView locationProgressView;
    private final TextView byteProgressView;
    private final ProgressBar progressBar;
    private final TextView locationView;
    private final TextView estimatedTimeLeftView;

    /**
     * Totals used for scaling and text; while a total is zero, its text is not written and the bar
     * does not move in that mode.
     */
    private int maxLocations;
    private long maxBytes;
    /**
     * May stay null until setProgress is called, which is why onCancel checks it.
     */
    private Progress progress;
    private int progressType;      // One of PROGRESS_LOCATIONS and PROGRESS_BYTES

    /**
     * Inflates views, so it must run on the UI thread, which show() arranges. The content starts
     * hidden behind the waiting view until enableContent swaps them.
     */
    private FileOperationProgressDialog(final Activity activity, final int titleId, final int progressType) {
        Check.notNull(activity);
        Check.that(progressType == PROGRESS_LOCATIONS || progressType == PROGRESS_BYTES);

        this.activity = activity;
        this.progressType = progressType;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setCancelable(true);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cancels the work before closing the dialog.
                onCancel();
                dialog.cancel();
            }

        });

        // Covers the back key and taps outside the dialog, since the dialog is cancelable.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                FileOperationProgressDialog.this.onCancel();
            }

        });

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        int layoutId = getLayoutId(activity);
        View contentView = layoutInflater.inflate(layoutId, null, false);
        builder.setView(contentView);

        dialogContent = contentView.findViewById(R.id.dialogContent);
        dialogContent.setVisibility(View.INVISIBLE);
        waitingProgressBar = contentView.findViewById(R.id.waitingProgressBar);
        waitingProgressBar.setVisibility(View.VISIBLE);
        progressBar = contentView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        progressBar.setMax(MAX);
        progressBar.setProgress(0);
        locationView = contentView.findViewById(R.id.location);
        estimatedTimeLeftView = contentView.findViewById(R.id.estimatedTimeLeft);
        locationProgressView = contentView.findViewById(R.id.locationProgress);
        byteProgressView = contentView.findViewById(R.id.byteProgress);

        dialog = builder.create();
        dialog.setOwnerActivity(activity);
    }

    public void setProgress(Progress progress) {
        Check.notNull(progress);

        this.progress = progress;
    }

    private void onCancel() {
        if (progress != null) {
            progress.cancel();
        }
    }

    /**
     * Copy and move return without a Progress, so cancelling stops nothing until the caller calls
     * setProgress.
     */
    public static FileOperationProgressDialog showCopy(Activity activity) {
        return show(activity, R.string.dialog_copy_progress_title, PROGRESS_BYTES);
    }

    public static FileOperationProgressDialog showMove(Activity activity) {
        return show(activity, R.string.dialog_move_progress_title, PROGRESS_BYTES);
    }

    /**
     * Delete progress is counted in locations, not bytes.
     */
    public static FileOperationProgressDialog showDelete(Activity activity, Progress progress) {
        FileOperationProgressDialog dialog = show(activity, R.string.dialog_delete_progress_title, PROGRESS_LOCATIONS);
        dialog.setProgress(progress);

        return dialog;
    }

    public static FileOperationProgressDialog showCompressZip(Activity activity, Progress progress) {
        FileOperationProgressDialog dialog = show(activity, R.string.dialog_compress_progress_title, PROGRESS_BYTES);
        dialog.setProgress(progress);

        return dialog;
    }

    public static FileOperationProgressDialog showUncompressZip(Activity activity, Progress progress) {
        FileOperationProgressDialog dialog = show(activity, R.string.dialog_uncompress_progress_title, PROGRESS_BYTES);
        dialog.setProgress(progress);

        return dialog;
    }

    private static int getLayoutId(Context context) {
        int layoutId;
        // Compact devices get the phone layout and all others the tablet one; both layouts need
        // every id the constructor looks up.
        if (Device.useCompactLayout(context)) {
            layoutId = R.layout.dialog_file_operation_progress_phone;
        } else {
            layoutId = R.layout.dialog_file_operation_progress_tablet;
        }

        return layoutId;
    }

    /**
     * Blocks the calling thread until the UI thread has built and shown the dialog. Returns null
     * if building or showing threw, because that exception is only logged. When called on the UI
     * thread itself, runOnUiThread runs the task at once and the latch is already open.
     */
    private static FileOperationProgressDialog show(final Activity activity, final int titleId, final int progressType) {
        // A one-slot array lets the anonymous Runnable hand the instance back; the latch's
        // countDown and await make that write visible to the waiting thread.
        final FileOperationProgressDialog[] result = new FileOperationProgressDialog[1];
        final CountDownLatch latch = new CountDownLatch(1);

        activity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    result[0] = new FileOperationProgressDialog(activity, titleId, progressType);
                    result[0].dialog.show();
                } catch (Exception ex) {
                    Log.info("Got exception during dialog.show()", ex);
                } finally {
                    // Released on failure too, so the waiting worker never blocks for good.
                    latch.countDown();
                }
            }

        });

        try {
            // An interrupt ends the wait early, and the result may still be null then.
            latch.await();
        } catch (InterruptedException e) {
            // Ignore
        }

        return result[0];
    }

    public void setTitle(final CharSequence title) {
        if (dialog == null) {
            return;
        }

        // Posted so that worker threads may change the title.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                dialog.setTitle(title);
            }

        });
    }

    /**
     * Zero, the default, leaves the count text unset and the bar still in location mode.
     */
    public void setMaxLocations(int maxLocations) {
        Check.notNegative(maxLocations);

        this.maxLocations = maxLocations;
    }

    public void setMaxBytes(long maxBytes) {
        Check.notNegative(maxBytes);

        this.maxBytes = maxBytes;
    }

    /**
     * Lets a single dialog switch between counting locations and counting bytes between updates.
     */
    public void setProgressType(int progressType) {
        Check.that(progressType == PROGRESS_LOCATIONS || progressType == PROGRESS_BYTES);

        this.progressType = progressType;
    }

    @SuppressWarnings("WeakerAccess")
    public void dismiss() {
        // Swallows IllegalArgumentException so that dismissing a dialog whose window is already
        // gone does not crash the caller.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ex) {
            // Ignore
        }
    }

    /**
     * Touches views directly, so it must be called on the UI thread.
     */
    public void enableContent() {
        dialogContent.setVisibility(View.VISIBLE);
        waitingProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The Progress is read inside the posted task, so it shows values from when the task runs, not
     * from when this is called. An exception from any step is logged and the rest of that update
     * is skipped.
     */
    public void updateProgress(final Progress progress) {
        Check.notNull(progress);

        activity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    updateLocationProgress(progress);
                    updateBytesProgress(progress);
                    updateLocation(progress);
                    updateProgressBar(progress);
                    updateEstimatedTime(progress);
                } catch (Exception ex) {
                    Log.info("Could not update the progress dialog", ex);
                }
            }

        });
    }

    private void updateLocationProgress(Progress progress) {
        Check.notNull(progress);

        if (maxLocations <= 0) {
            return;
        }

        // With 12 processed, 40 in total and 3 skipped, the text is 12, then " / ", the plural
        // string for 40, then " (3 ", the skipped word and ")".
        int totalSkipped = progress.getSkipped();
        int totalProcessed = progress.getTotalLocations();

        final StringBuilder message = new StringBuilder(100);
        message.append(totalProcessed);
        message.append(" / ");
        message.append(activity.getResources().getQuantityString(R.plurals.items, maxLocations, maxLocations));

        if (totalSkipped > 0) {
            message.append(" (");
            message.append(totalSkipped);
            message.append(" ");
            message.append(activity.getResources().getString(R.string.skipped));
            message.append(")");
        }

        // Already on the UI thread when reached from updateProgress, so runOnUiThread runs this at
        // once.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                locationProgressView.setText(message);
            }

        });
    }

    private void updateBytesProgress(Progress progress) {
        Check.notNull(progress);

        if (maxBytes <= 0) {
            return;
        }

        final String bytesTotal = Bytes.format(progress.getBytes(), Bytes.HUMAN, activity) + " / " + Bytes.format(maxBytes, Bytes.HUMAN, activity);
        byteProgressView.setText(bytesTotal);
    }

    private void updateLocation(Progress progress) {
        Check.notNull(progress);

        // The previous path stays on screen while no location has been reported.
        final Location location = progress.getLastLocation();
        if (location != null) {
            locationView.setText(location.getAbsolutePath());
        }
    }

    private void updateProgressBar(Progress progress) {
        Check.notNull(progress);

        switch (progressType) {
            case PROGRESS_LOCATIONS:
                if (maxLocations > 0) {
                    // The long cast keeps the product from overflowing an int beyond about 214,748
                    // locations; 30 of 120 gives 30 * 10000 / 120 = 2500.
                    int value = (int) (progress.getTotalLocations() * (long) MAX / maxLocations);
                    progressBar.setProgress(value);
                }
                break;
            case PROGRESS_BYTES:
                if (maxBytes > 0) {
                    // 1048576 of 4194304 bytes gives 10000 * 1048576 / 4194304 = 2500.
                    int value = (int) (MAX * progress.getBytes() / maxBytes);
                    progressBar.setProgress(value);
                }
                break;
            default:
                // The constructor and setProgressType both check the value, so only an unknown
                // type would reach this.
                throw new UnhandledCaseException(progressType);
        }
    }

    private void updateEstimatedTime(Progress progress) {
        long currentProgress;
        long maxProgress;
        switch (progressType) {
            case PROGRESS_LOCATIONS:
                currentProgress = progress.getTotalLocations();
                maxProgress = maxLocations;
                break;
            case PROGRESS_BYTES:
                currentProgress = progress.getBytes();
                maxProgress = maxBytes;
                break;
            default:
                throw new UnhandledCaseException(progressType);
        }
        // Nothing to estimate before the first unit of progress, and this guard also prevents
        // dividing by zero below.
        if (currentProgress <= 0) {
            return;
        }
        long timeElapsed = progress.getElapsedMillis();
        // No estimate during the first three seconds, and the view keeps its earlier text.
        if (timeElapsed < 3000) {
            return;
        }
        // Elapsed time times total over done, minus elapsed, in seconds plus one: 6000 ms for 50
        // of 200 locations gives (24000 - 6000) / 1000 + 1 = 19.
        long estimatedTimeLeft = (timeElapsed * maxProgress / currentProgress - timeElapsed) / 1000 + 1;
        estimatedTimeLeftView.setText(Messages.formatTime(estimatedTimeLeft, activity));
    }

}
