package com.zalvonex.files.visitor;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

/**
 * Used in copying, moving, archiving, etc. and provides
 * a visitor to traverse a file system for a few file systems,
 * including the local file system.
 * <p />
 * The flow goes like this:
 * - START
 * - [for each file or folder]:
 *      - BEFORE FOLDER (in case of folder)
 *      - LOCATION or
 *      - SYMBOLIC LINK or
 *      - SPECIAL (e.g.: socket)
 *      - AFTER FOLDER (in case of folder)
 * - COMPLETED
 */
public class FileSystemVisitor {

    private static final boolean DEBUG = false;
    protected final Progress progress;

    /** Set when processing a location failed. */
    private boolean error = false;


    public FileSystemVisitor() {
        // Each visitor owns one Progress, which traverse restarts.
        progress = new Progress();
    }


    public Progress getProgress() {
        return progress;
    }


    /**
     * Traverses the file system using a list
     * of given paths.
     */
    public final void traverse(Activity activity, Location... locations) {
        Check.notNull(activity);

        // Started before onStart, so a cancel issued there is seen by the next check.
        progress.start();

        try {
            onStart();
            // onStart can cancel to abort the run; onCompleted still runs through finally.
            if (progress.isCancelled()) return;

            // A null array visits nothing but still completes.
            if (locations == null) return;

            for (Location location : locations) {
                traverseRecursively(activity, location);
            }

        } catch (Exception ex) {
            // Only failures in onStart land here; per-location failures are caught below and only
            // set the error flag.
            Log.error("Error during traversal.", ex);

        } finally {
            onCompleted();
        }
    }


    /**
     * Visits a location and, for folders, its children recursively.
     * <p />
     * Rules:
     * - symbolic links are never followed.
     */
    private void traverseRecursively(Activity activity, Location location) {
        Check.notNull(activity);

        if (progress.isCancelled()) return;
        
        // Missing or null locations are skipped without setting the error flag.
        if (location == null || !location.exists()) {
            return;
        }

        // SYMBOLIC LINK - Don't follow symbolic links.
        if (location.isSymlink()) {
            try {
                onSymbolicLink(location);
            } catch (Exception ex) {
                Log.warn("Could not process a symbolic link: %s", location, ex);
                this.setError();
            }
            return;
        }

        // FILE
        if (location.isFile()) {
            try {
                onLocation(location);
            } catch (Exception ex) {
                Log.warn("Could not process a location: %s", location, ex);
                this.setError();
            }
            return;
        }

        // SPECIAL FILE
        if (!location.isDirectory()) {
            // Special devices, like character devices etc.
            try {
                onSpecial(location);
            } catch (Exception ex) {
                Log.warn("Could not process a special file: %s", location, ex);
                this.setError();
            }
            return;
        }

        // FOLDER
        // Skip the /proc folder
        if (Locations.isProc(location)) return;

        // BEFORE FOLDER
        boolean stop = false;
        try {
            // If onBeforeFolder throws, stop stays false and the folder is still descended into.
            stop = !this.onBeforeFolder(location);
        } catch (Exception ex) {
            Log.warn("Could not process a folder (before): %s", location);
            this.setError();
        }
        // Allow stopping when happening before
        if (stop) return;

        Location[] children;
        try {
            // When listing fails, neither the children nor onAfterFolder are visited.
            children = location.list(activity, true);

        } catch (LocationException ex) {
            UI.showToast(activity, ex);
            return;

        } catch (DropboxUnlinkedException ex) {
            return;
        }

        if (children == null) {
            return;
        }

        for (Location child : children) {
            // Check is required, because the visitor is not
            // the only one who can cancel the progress.
            if (progress.isCancelled()) return;
            
            traverseRecursively(activity, child);
        }

        // AFTER FOLDER
        try {
            // Reached only when all children were visited without a cancel.
            this.onAfterFolder(location);
        } catch (Exception ex) {
            Log.warn("Could not process a folder (after): %s", location);
            this.setError();
        }
    }


    /**
     * Returns true if an error occurred during
     * the traversal.
     */
    protected final boolean isError() {
        return error;
    }


    /**
     * Sets the error flag.
     */
    protected final void setError() {
        // Only the first error triggers onProgress.
        if (error) return;
        error = true;
        onProgress();
    }


    /**
     * Executed when initializing the traversal.
     *
     * @throws Exception On IO or security error
     * preventing reliable continuation.
     */
    protected void onStart() throws Exception { }


    /**
     * Executed when this visitor is completed, also when {@link #onStart()} failed.
     * <p />
     * <b>Care</b> should be taken when implementing this method.
     */
    protected void onCompleted() { }


    /**
     * No-op by default; subclasses hook progress reporting here.
     */
    protected void onProgress() { }


    /**
     * NEVER TRAVERSE WITHIN <code>onBeforeFolder</code>.
     * Returns false to skip the folder.
     */
    protected boolean onBeforeFolder(Location location) {
        // By default every folder is descended into.
        return true;
    }


    protected void onLocation(Location location) { }


    protected void onAfterFolder(Location location) { }


    protected void onSymbolicLink(Location location) { }


    protected void onSpecial(Location location) { }

}
