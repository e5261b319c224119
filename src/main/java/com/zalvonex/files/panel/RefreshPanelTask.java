/*
 * Runs one listing per task thread and moves its status through STARTED, RUNNING, FINISHING and
 * FINISHED, or from RUNNING to CANCELLED when the listing fails or cancel() wins. Panel reads the
 * status to choose between cancelling a task, waiting for it or starting a new one.
 */
package com.zalvonex.files.panel;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lists the content of a location on a background thread and reports the result to the {@link #panel}.
 */
public class RefreshPanelTask extends Thread {

    /**
     * Status values in the order a task passes through them; CANCELLED can replace only RUNNING.
     */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_FINISHING = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_CANCELLED = 5;

    /**
     * Operation codes start at 1, matching the positive checks in the listeners; Panel uses them
     * to pick the history update.
     */
    public static final int OPERATION_CHDIR = 1;
    public static final int OPERATION_BACK = 2;
    public static final int OPERATION_BACK_NO_FUTURE = 3;
    public static final int OPERATION_FORWARD = 4;
    public static final int OPERATION_UP = 5;
    public static final int OPERATION_REFRESH = 6;

    private final FilesActivity activity;
    private final Panel panel;
    private final Location path;
    private final int contentPosition;
    private final int operation;
    private final AtomicInteger status = new AtomicInteger(STATUS_STARTED);

    public RefreshPanelTask(FilesActivity activity, Location path, int contentPosition, int operation) {
        Check.notNull(activity);
        Check.notNull(path);
        this.activity = activity;
        this.path = path;
        this.contentPosition = contentPosition;
        this.operation = operation;
        // Reports to the panel the activity holds when the task is created.
        this.panel = activity.getPanel();
    }

    @Override
    public void run() {
        status.set(STATUS_RUNNING);

        // Listeners receive onStarted on this task thread, before the listing begins.
        panel.fireRefreshStarted(operation);

        boolean showHiddenFiles = Settings.showHiddenFiles(activity);

        Location[] content;
        try {
            content = path.list(activity, showHiddenFiles);
        } catch (LocationException e) {
            // A failed listing ends the task as cancelled, and the error is shown as a toast.
            status.set(STATUS_CANCELLED);
            panel.fireRefreshCancelled(path);
            UI.showToast(activity, e);
            return;
        } catch (DropboxUnlinkedException e) {
            status.set(STATUS_CANCELLED);
            panel.fireRefreshCancelled(path);
            return;
        }
        // cancel() has already notified the listeners, so a cancelled task delivers nothing more.
        // From here cancel() has no effect, and Panel waits for FINISHED before starting the next
        // task.
        if (!status.compareAndSet(STATUS_RUNNING, STATUS_FINISHING)) {
            return;
        }

        // The panel updates history and listeners while the status is FINISHING, so a new refresh
        // in that window waits.
        panel.fireRefreshSuccess(path, content, contentPosition, operation);

        // Only after this does a waiting Panel thread start the next task.
        status.set(STATUS_FINISHED);
    }

    public synchronized void cancel() {
        // Only a RUNNING task can be cancelled; in any other status the call does nothing and no
        // listener is told.
        if (status.compareAndSet(STATUS_RUNNING, STATUS_CANCELLED)) {
            status.set(STATUS_CANCELLED);
            // The status check after the listing drops its result whether or not the interrupt
            // stops it early.
            interrupt();
            panel.fireRefreshCancelled(path);
        }
    }

    public boolean isRunning() {
        return status.get() == STATUS_RUNNING;
    }

    public boolean isFinishing() {
        return status.get() == STATUS_FINISHING;
    }

    public boolean isFinished() {
        return status.get() == STATUS_FINISHED;
    }

    /**
     * True for both end states, finished and cancelled.
     */
    public boolean isCompleted() {
        int tempStatus = status.get();
        return tempStatus == STATUS_FINISHED || tempStatus == STATUS_CANCELLED;
    }

}
