package com.zalvonex.files.visitor;

import android.app.Activity;

import com.zalvonex.files.Log;
import com.zalvonex.files.Media;
import com.zalvonex.files.task.Overwrite;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.Operations;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.local.LocalLocation;

/**
 * Moves by copy then delete: each file is copied and its source deleted, and each source folder is
 * removed in onAfterFolder after its contents.
 */
public class MoveVisitor extends PasteVisitor {


    public MoveVisitor(Activity activity, Location sourceRoot, Location destinationRoot) {
        super(activity, sourceRoot, destinationRoot);
    }

    /**
     * Creates the destination dir, per dir recursion.
     */
    @Override
    protected boolean onBeforeFolder(Location location) {
        try {
            // Walk through the directory tree and use the relative path.
            String relative = Locations.getRelativeTo(activity, location, sourceRoot);
            Location destination = destinationRoot.getChild(relative);

            // Progress shows the source path here but the destination path in onLocation.
            progress.setLastLocation(location);
            onProgress();

            // Paste target should never be a parent path
            if (location.isParentOf(destination)) {
                Log.warn("Can't move: source is parent of destination, sourceRoot: %s, destination: %s",
                        location, destination);
                // Don't process this path
                return false;
            }

            if (progress.isCancelled()) return false;

            // Ensure the path exists.
            int code = destination.mkdirs();
            // mkdirs codes SUCCESS and EXISTS are both accepted; any other code cancels the whole run.
            if (code != LocationResult.SUCCESS && code != LocationResult.EXISTS) {
                progress.cancel();
                UI.showToast(activity, code);
                return false;
            }

            // The destination folder is counted, not the source.
            progress.process(destination);
            onProgress();

        } catch (LocationException ex) {
            progress.cancel();
            UI.showToast(activity, ex);
            // Do not traverse, stop
            return false;

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
            return false;
        }
        return true;
    }


    @Override
    protected void onSymbolicLink(Location location) {
        // Symbolic links are not moved
        this.setError();
    }

    /**
     * Deletes the source dir, per dir recursion.
     */
    @Override
    protected void onAfterFolder(Location location) {
        try {
            // The folder may already be gone; then it is neither counted nor deleted.
            if (!location.exists()) return;

            progress.process(location);
            onProgress();

            // Remove directory
            int code = location.delete();
            // Only CONNECTION_ERROR and STORAGE_FULL cancel the run; any other failed delete leaves the folder and the
            // move goes on.
            if (code == LocationResult.CONNECTION_ERROR || code == LocationResult.STORAGE_FULL) {
                progress.cancel();
                UI.showToast(activity, code);
            }
        } catch (DropboxUnlinkedException ex) {
            progress.cancel();

        } catch (Exception ex) {
            // Any other failure here also cancels the whole run.
            progress.cancel();
            Log.error("Could not process a folder (move/after)", ex);
        }
    }


    /**
     * Moves a single file.
     * - Copies the file to the destination.
     * - Deletes the source file.
     * - Updates the global file progress.
     */
    @Override
    protected void onLocation(Location source) {
        try {
            // Walk through the directory tree and use the relative path.
            String relative = Locations.getRelativeTo(activity, source, sourceRoot);
            Location destination = destinationRoot.getChild(relative);

            progress.setLastLocation(destination);
            onProgress();

            if (progress.isCancelled()) return;

            // Try to copy directly
            int code = Operations.copy(activity, source, destination, progress);
            // The first copy result is shown before the overwrite check, EXISTS included.
            UI.showToast(activity, code);
            // Check overwrite
            if (code == LocationResult.EXISTS) {
                code = overwrite.showOverwriteDialog(activity, source, destination, progress);
                // Any answer other than OVERWRITE_YES keeps both the existing destination and the source.
                if (code != Overwrite.OVERWRITE_YES) return;
                // Delete the destination before retrying
                if (destination.delete() != LocationResult.SUCCESS) {
                    Log.error("Could not delete a destination to overwrite (move): " + destination);
                    progress.process(destination);
                    return;
                }
                // Retry copy
                code = Operations.copy(activity, source, destination, progress);
                // A failed retry keeps the source untouched.
                if (code != LocationResult.SUCCESS) return;
            }
            // Copy completed
            progress.process(destination);
            onProgress();
            // Add media to MediaStore
            if (destination instanceof LocalLocation) {
                LocalLocation local = (LocalLocation) destination;
                Media.add(activity, local.getFile());
            }

            // A cancel arriving after the copy keeps the source, so the file then exists in both
            // places.
            if (progress.isCancelled()) return;

            // Delete the source
            if (source.delete() != LocationResult.SUCCESS) {
                // A failed source delete is only logged; the move goes on with the next location,
                // and the source stays in the media store.
                Log.info("Move: could not delete %s", source);
                return;
            }

            if (source instanceof LocalLocation) {
                LocalLocation local = (LocalLocation) source;
                Media.remove(activity, local.getFile());
            }

        } catch (LocationException ex) {
            progress.cancel();
            UI.showToast(activity, ex);

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
        }
    }
}
