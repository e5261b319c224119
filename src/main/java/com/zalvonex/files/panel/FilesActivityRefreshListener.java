/*
 * Switches the activity's file list, empty-folder text and progress indicator as a panel refresh
 * moves through its events, and fills the list with the sorted result. onStarted clears the two
 * flags and starts a helper thread that shows the progress indicator only if the listing takes
 * longer than 100 milliseconds. onSuccess and onCancelled stop that thread, and every outcome sets
 * a flag so that a late progress runnable leaves the final views alone. Events arrive on
 * background threads, so each view change is posted with runOnUiThread.
 */
package com.zalvonex.files.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.History;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.comparator.LocationComparator;
import com.zalvonex.files.menu.Menus;
import com.zalvonex.files.selection.SelectionMode;
import com.zalvonex.files.settings.SortingSettings;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilesActivityRefreshListener extends PanelListener {

    private final FilesActivity activity;
    private final ContentView contentView;
    private final View progressView;
    private final TextView emptyView;

    /**
     * Set by onCancelled and cleared by onStarted; once set, a pending progress runnable and the
     * success runnable do nothing.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set by onSuccess and onError and cleared by onStarted; it stops the delayed progress view
     * from covering a finished result.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Helper thread of the latest onStarted; it is volatile because it is written on the UI thread
     * and read by stopProgressThread on other threads.
     */
    private volatile Thread progressViewThread;

    public FilesActivityRefreshListener(FilesActivity activity) {
        Check.notNull(activity);
        this.activity = activity;
        // All three views are looked up once here, so the listener must be built after the
        // activity's layout is set; a missing view fails the null checks.
        this.contentView = (ContentView) activity.findViewById(R.id.content);
        Check.notNull(this.contentView);
        this.emptyView = (TextView) activity.findViewById(R.id.emptyView);
        Check.notNull(this.emptyView);
        this.progressView = activity.findViewById(R.id.progressView);
        Check.notNull(this.progressView);
    }

    @Override
    public void onStarted(final int operation) {
        // Both flags are cleared before anything is posted, so the new refresh starts clean even
        // if the previous one was cancelled.
        cancelled.set(false);
        finished.set(false);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A plain refresh hides the current list until the result arrives; other
                    // operations keep the old list visible while the new folder loads.
                    if (operation == RefreshPanelTask.OPERATION_REFRESH) {
                        contentView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    // Interrupting the previous helper ends its wait early, and it then acts only
                    // on the flags.
                    if (progressViewThread != null && progressViewThread.isAlive()) {
                        progressViewThread.interrupt();
                    }
                    progressViewThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // An interrupt only shortens this wait; the flags below decide
                                // whether the progress view appears.
                                Thread.sleep(100, 0);
                            } catch (InterruptedException e) {
                                // Just continue
                            }
                            if (cancelled.get() || finished.get()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Checked again on the UI thread because onSuccess or onError
                                    // may have set a flag after the post above.
                                    if (cancelled.get() || finished.get()) {
                                        return;
                                    }
                                    contentView.setVisibility(View.INVISIBLE);
                                    emptyView.setVisibility(View.INVISIBLE);
                                    progressView.setVisibility(View.VISIBLE);
                                }

                            });
                        }

                    });
                    progressViewThread.start();
                } catch (Exception e) {
                    Log.error("Could not start the refresh listener", e);
                    Analytics.onException(e);
                }
            }

        });
    }

    @Override
    public void onSuccess(final Location path, final Location[] content, final History history,
            final int operation) {
        Check.notNull(path);
        Check.positive(operation);
        try {
            // Set before anything else so that the helper thread, which checks this flag, cannot
            // show the progress view over the result.
            finished.set(true);
            if (cancelled.get()) {
                return;
            }
            int scrollPosition = 0;
            if (content != null) {
                try {
                    // Sorts the array in place with the saved sorting settings; if sorting throws,
                    // the content stays in listing order and is still shown.
                    SortingSettings sorting = SortingSettings.load(activity.getPreferences(Context.MODE_PRIVATE));
                    Arrays.sort(content, new LocationComparator(activity, sorting));
                } catch (Exception e) {
                    // Prevent crash in the worst case. Just log the exception.
                    Log.error("Got Exception while sorting the content of folder: %s", path);
                }
            }
            if (history != null) {
                // Panel updates the history before calling listeners, so this reads the current
                // entry after this operation.
                scrollPosition = history.getCurrentPosition();
            }
            // A cancel may have arrived during sorting, and the views are then left to
            // onCancelled.
            if (cancelled.get()) {
                return;
            }
            stopProgressThread();
            final int finalScrollPosition = scrollPosition;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (cancelled.get()) {
                            return;
                        }
                        Menus.invalidateOptionsMenu(activity);
                        // A null listing is shown as an empty list and, below, as an empty folder.
                        if (content == null) {
                            contentView.setContent(new Location[0]);
                        } else {
                            contentView.setContent(content);
                        }
                        // In selection mode the saved checked positions are applied again after
                        // the new content is set.
                        if (contentView.isInSelectionMode()) {
                            updateCheckedPositions(activity, contentView);
                        }
                        contentView.setSelection(finalScrollPosition);
                        // Show the proper view
                        boolean emptyFolder = content == null || content.length == 0;
                        contentView.setVisibility(emptyFolder ? View.INVISIBLE : View.VISIBLE);
                        emptyView.setVisibility(emptyFolder ? View.VISIBLE : View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                        // The empty text depends on the location: search results get their own
                        // message.
                        if (path instanceof SearchLocation) {
                            emptyView.setText(R.string.no_search_results);
                        } else {
                            emptyView.setText(R.string.empty_folder);
                        }
                    } catch (Exception e) {
                        Log.error("Could not refresh the files list/grid", e);
                        Analytics.onException(e);
                    }
                }

            });
        } catch (Exception e) {
            Log.error("Could not refresh the files list/grid", e);
            Analytics.onException(e);
        }
    }

    @Override
    public void onCancelled(Location path, History history) {
        // Set before stopping the helper thread so that, once woken, it sees the flag and returns.
        cancelled.set(true);

        stopProgressThread();

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Show the proper view
                contentView.setVisibility(View.VISIBLE);
                // The list is made visible again, since a cancelled refresh brings no new content.
                emptyView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);
            }

        });
    }

    @Override
    public void onError(final Location path, History history, final int errorCode) {
        // Set first, as in onSuccess, so that a pending progress runnable leaves the views alone.
        finished.set(true);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Show the proper view
                contentView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.INVISIBLE);

                if (path == null) {
                    // Unexpected case
                    return;
                }
                // Each error code maps to one toast; ERROR_CANNOT_ACCESS and ERROR_OTHER share a
                // message, and unknown codes are only logged.
                switch (errorCode) {
                case PanelListener.ERROR_DOES_NOT_EXIST:
                    Toasts.showDoesNotExistToast(activity, path);
                    break;
                case PanelListener.ERROR_NOT_DIRECTORY:
                    Toasts.showNotFolderToast(activity, path);
                    break;
                case PanelListener.ERROR_CANNOT_ACCESS:
                case PanelListener.ERROR_OTHER:
                    Toasts.showCannotOpenFolderToast(activity, path);
                    break;
                default:
                    Log.warn("BUG! Unhandled case: %s", errorCode);
                }
            }

        });
    }

    /**
     * Interrupts a live helper thread and drops the reference; callers set finished or cancelled
     * first, so the woken thread returns without showing the progress view.
     */
    private void stopProgressThread() {
        if (progressViewThread != null && progressViewThread.isAlive()) {
            progressViewThread.interrupt();
            progressViewThread = null;
        }
    }

    /**
     * Restores the checked items from the view's saved state by starting selection mode and
     * checking each saved position; with no saved state nothing happens.
     */
    private static void updateCheckedPositions(FilesActivity activity, ContentView contentView) {
        int[] positions = contentView.getState();
        if (positions == null) {
            return;
        }
        SelectionMode selectionMode = SelectionMode.create(contentView, activity);
        selectionMode.start();
        for (int i = 0; i < positions.length; i++) {
            contentView.setItemChecked(positions[i], true);
        }
    }

}
