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
 * Copies each location to the same relative path under destinationRoot, creating every folder
 * before its contents are visited.
 */
public class CopyVisitor extends PasteVisitor {
    
    
    public CopyVisitor(Activity activity, Location sourceRoot, Location destinationRoot) {
        super(activity, sourceRoot, destinationRoot);
    }

    
    @Override
    protected boolean onBeforeFolder(Location location) {
        String relative = Locations.getRelativeTo(activity, location, sourceRoot);
        Location destination;
        try {
            destination = destinationRoot.getChild(relative);
        } catch (LocationException ex) {
            progress.cancel();
            UI.showToast(activity, ex);
            // A bad destination path stops the whole run, not just this folder.
            return false;
        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
            return false;
        }

        progress.setLastLocation(destination);
        onProgress();

        // Copying a folder into its own subtree would let the traversal list the folders it just
        // created, so this folder is skipped instead.
        if (location.isParentOf(destination)) {
            Log.warn("Can't copy: source is parent of destination, sourceRoot: %s, destination: %s", location, destination);
            // Just skip this path
            return false;
        }

        if (progress.isCancelled()) return false;

        // Ensure the path exists.
        try {
            int code = destination.mkdirs();

            // mkdirs codes SUCCESS and EXISTS are both accepted; any other code cancels the whole run.
            if (code != LocationResult.SUCCESS && code != LocationResult.EXISTS) {
                progress.cancel();
                UI.showToast(activity, code);
                return false;
            }
            progress.process(destination);
            onProgress();

            return true;

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
            return false;
        }
    }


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
                // Any answer other than OVERWRITE_YES keeps the existing file and skips this one.
                if (code != Overwrite.OVERWRITE_YES) return;
                // Delete the destination before retrying
                if (destination.delete() != LocationResult.SUCCESS) {
                    Log.error("Could not delete a destination to overwrite (copy): " + destination);
                    // Counted as processed so the overall count still reaches its total.
                    progress.process(destination);
                    return;
                }
                // Retry copy
                code = Operations.copy(activity, source, destination, progress);
                if (code != LocationResult.SUCCESS) return;
            } else if (code != LocationResult.SUCCESS) {
                // Nothing was copied, so nothing is counted or added to the media store.
                return;
            }
            // Completed
            progress.process(destination);
            onProgress();
            // Add media to the media store
            if (destination instanceof LocalLocation) {
                LocalLocation local = (LocalLocation) destination;
                // Only local files are registered with the media store.
                Media.add(activity, local.getFile());
            }

        } catch (LocationException ex) {
            progress.cancel();
            UI.showToast(activity, ex);

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
        }
    }

}
