/*
 * Coordinates directory listings for the file panel. Each navigation call checks the target and
 * starts a RefreshPanelTask, cancelling or waiting for the one in flight. The task calls back into
 * the fire methods, which update the activity's History for the operation and then notify every
 * registered listener in order of registration. Navigation methods and startRefresh share the
 * Panel lock, and the task field holds the latest task until a success clears it.
 */
package com.zalvonex.files.panel;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.History;
import com.zalvonex.files.Log;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public class Panel {

    private final FilesActivity activity;
    /**
     * Notified in the order they were added; a listener added twice is called twice.
     */
    private final List<PanelListener> refreshListeners = new ArrayList<PanelListener>(4);
    private RefreshPanelTask task;

    public Panel(FilesActivity activity) {
        Check.notNull(activity);
        this.activity = activity;
    }

    public synchronized void chdir(Location path, int contentPosition) {
        Check.notNull(path);
        Check.notNegative(contentPosition);
        startRefresh(path, contentPosition, RefreshPanelTask.OPERATION_CHDIR);
    }

    /**
     * Search results open as a change of directory, so on success they are added to the history.
     */
    public synchronized void showSearchResults(int contentPosition) {
        startRefresh(SearchLocation.getInstance(), contentPosition, RefreshPanelTask.OPERATION_CHDIR);
    }

    public synchronized boolean navigateBack(int contentPosition) {
        Check.notNegative(contentPosition);
        Location path = HistoryUtil.getPreviousLocation(activity);
        if (path == null) {
            return false;
        }
        startRefresh(path, contentPosition, RefreshPanelTask.OPERATION_BACK);
        return true;
    }

    public synchronized boolean navigateBackAndRemoveFuture() {
        Location path = HistoryUtil.getPreviousLocation(activity);
        if (path == null) {
            return false;
        }
        // Goes back with content position 0, and on success the history's forward entries are
        // removed.
        startRefresh(path, 0, RefreshPanelTask.OPERATION_BACK_NO_FUTURE);
        return true;
    }

    public synchronized boolean navigateForward(int contentPosition) {
        Check.notNegative(contentPosition);
        Location path = HistoryUtil.getNextLocation(activity);
        if (path == null) {
            return false;
        }
        startRefresh(path, contentPosition, RefreshPanelTask.OPERATION_FORWARD);
        return true;
    }

    public synchronized void onOneFolderUp(final int contentPosition) {
        Check.notNegative(contentPosition);
        final Location currentPath = HistoryUtil.getCurrentLocation(activity);
        if (currentPath == null) {
            return;
        }
        // Resolves the parent on a new thread and returns at once; startRefresh then takes the
        // Panel lock from that thread, and a location without a parent does nothing.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Location parent = currentPath.getParent();
                    if (parent == null) {
                        return;
                    }
                    startRefresh(parent, contentPosition, RefreshPanelTask.OPERATION_UP);
                } catch (LocationException e) {
                    // A location error is shown as a toast and nothing is refreshed.
                    UI.showToast(activity, e);
                } catch (DropboxUnlinkedException e) {
                    // Ignored
                } catch (Exception e) {
                    Log.error("Cannot do a one-folder-up", e);
                }
            }

        }).start();
    }

    public synchronized void refresh() {
        Location path = HistoryUtil.getCurrentLocation(activity);
        if (path == null) {
            return;
        }
        // Reloads the current folder at the history's current position; the history is not changed
        // on success.
        startRefresh(path, activity.getHistory().getCurrentPosition(), RefreshPanelTask.OPERATION_REFRESH);
    }

    public void addRefreshListener(PanelListener listener) {
        Check.notNull(listener);
        refreshListeners.add(listener);
    }

    /**
     * True only while a task thread is alive and has neither finished nor been cancelled.
     */
    public boolean isRefreshing() {
        if (task == null) {
            return false;
        } else if (task.isAlive() && !task.isCompleted()) {
            return true;
        }
        return false;
    }

    void fireRefreshStarted(int operation) {
        for (PanelListener listener : refreshListeners) {
            listener.onStarted(operation);
        }
    }

    void fireRefreshSuccess(Location path, Location[] content, int contentPosition, int operation) {
        Check.notNull(path);
        Check.notNegative(contentPosition);

        // Operation specific code to update the History
        History history = activity.getHistory();
        // The history is updated before listeners run, so they see the state after this operation.
        if (history != null) {
            switch (operation) {
            case RefreshPanelTask.OPERATION_REFRESH:
                // Nothing to do for refresh
                break;
            case RefreshPanelTask.OPERATION_CHDIR:
                history.add(path, contentPosition);
                break;
            case RefreshPanelTask.OPERATION_BACK:
                history.back(contentPosition);
                break;
            case RefreshPanelTask.OPERATION_BACK_NO_FUTURE:
                history.back(contentPosition);
                history.removeFuture();
                break;
            case RefreshPanelTask.OPERATION_FORWARD:
                history.forward(contentPosition);
                break;
            case RefreshPanelTask.OPERATION_UP:
                // When History reports the parent as the same as its previous entry, the move is
                // recorded as a step back instead of a new entry, so going up after entering a
                // child does not grow the history.
                if (history.sameAsPrevious(path)) {
                    history.back(contentPosition);
                } else {
                    history.add(path, contentPosition);
                }
                break;
            default:
                // Nothing to do
                break;
            }
        }

        for (PanelListener listener : refreshListeners) {
            listener.onSuccess(path, content, history, operation);
        }

        // Clearing the task makes the next startRefresh take the plain start branch.
        task = null;
    }

    void fireRefreshCancelled(Location path) {
        for (PanelListener listener : refreshListeners) {
            listener.onCancelled(path, activity.getHistory());
        }
    }

    void fireRefreshError(Location path, int errorCode) {
        Check.positive(errorCode);

        History history = activity.getHistory();
        // A location that failed is removed from the whole history; a null path skips that, but
        // listeners are still told.
        if (path != null) {
            switch (errorCode) {
            case PanelListener.ERROR_DOES_NOT_EXIST:
            case PanelListener.ERROR_NOT_DIRECTORY:
            case PanelListener.ERROR_CANNOT_ACCESS:
            case PanelListener.ERROR_OTHER:
                history.removeAll(path);
                break;
            default:
                Log.warn("BUG! Unhandled case: %s", errorCode);
                break;
            }
        }

        for (PanelListener listener : refreshListeners) {
            listener.onError(path, history, errorCode);
        }
    }

    private synchronized void startRefresh(final Location path, final int contentPosition, final int operation) {
        // The target is checked on the caller's thread, and a null path, a missing location or a
        // non-directory is reported as an error without starting a task.
        if (path == null) {
            fireRefreshError(path, PanelListener.ERROR_OTHER);
            return;
        } else if (!path.exists()) {
            fireRefreshError(path, PanelListener.ERROR_DOES_NOT_EXIST);
            return;
        } else if (!path.isDirectory()) {
            fireRefreshError(path, PanelListener.ERROR_NOT_DIRECTORY);
            return;
        }

        // A running task is cancelled, which notifies listeners at once, and the new task starts
        // straight away.
        if (task != null && task.isRunning()) {
            task.cancel();
            task = new RefreshPanelTask(activity, path, contentPosition, operation);
            task.start();
            return;
        } else if (task != null && task.isFinishing()) {
            // Wait for the finishing task before starting the new one
            new Thread() {

                @Override
                public void run() {
                    // Runs on a new thread so the caller is not blocked; if a success has already
                    // cleared the task field, oldTask is null and no wait happens.
                    RefreshPanelTask oldTask = task;
                    // Spins until the old task reaches FINISHED.
                    while (oldTask != null && !oldTask.isFinished()) {
                        // Active wait loop
                    }
                    // Another waiter may have started its task meanwhile; that one is cancelled.
                    synchronized (Panel.this) {
                        if (task != null && task.isRunning()) {
                            task.cancel();
                        }
                        task = new RefreshPanelTask(activity, path, contentPosition, operation);
                        task.start();
                    }
                }

            }.start();
        } else {
            // With no task, or one that is completed or not yet running, a new task starts without
            // cancelling anything.
            task = new RefreshPanelTask(activity, path, contentPosition, operation);
            task.start();
        }
    }

}
