/*
 * Deletes the visited tree from the bottom up. Files and links are deleted when they are reached,
 * and each folder is deleted in onAfterFolder once its children have been visited. A failed delete
 * sets the error flag and the location is not counted. An unlinked Dropbox account cancels the
 * progress.
 */
package com.zalvonex.files.visitor;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Media;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.local.LocalLocation;

public class DeleteVisitor extends FileSystemVisitor {

    /**
     * Needed only to remove deleted local files from the media store.
     */
    private final Activity activity;


    public DeleteVisitor(Activity activity) {
        Check.notNull(activity);
        this.activity = activity;
    }

    @Override
    protected final void onLocation(Location location) {
        try {
            progress.setLastLocation(location);
            onProgress();

            int code = location.delete();
                        
            // SUCCESS and NOT_FOUND both count as deleted; any other code sets the error flag and leaves
            // the location uncounted.
            if (code == LocationResult.SUCCESS || code == LocationResult.NOT_FOUND) {
                // Accepted result codes
            } else {
                // Mark the error and skip this location
                setError();
                return;
            }
            // Hide from MediaStore
            if (location instanceof LocalLocation) {
                LocalLocation local = (LocalLocation) location;
                // Runs only after an accepted delete, so the media store stops listing a file that
                // is gone.
                Media.remove(activity, local.getFile());
            }
            progress.process(location);
            progress.addBytes(location.getSize());
            onProgress();

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
        }
    }
    
    
    @Override
    protected final void onAfterFolder(Location location) {
        try {
            progress.setLastLocation(location);
            onProgress();

            // Reached only after every child was visited. Because setError refreshes progress only
            // on its first call, repeated failures still cause just one refresh.
            int code = location.delete();

            if (code == LocationResult.SUCCESS || code == LocationResult.NOT_FOUND) {
                // Accepted result codes
            } else {
                // Mark the error and skip this location
                setError();
                return;
            }
            
            progress.process(location);
            onProgress();

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
        }
    }


    @Override
    protected final void onSymbolicLink(Location location) {
        try {
            // Unlike the other hooks, this one sets no last location for links and adds no size.
            onProgress();

            int code = location.delete();
                        
            if (code == LocationResult.SUCCESS || code == LocationResult.NOT_FOUND) {
                // Accepted result codes
            } else {
                // Mark the error and skip this location
                setError();
                return;
            }
            
            progress.process(location);
            onProgress();

        } catch (DropboxUnlinkedException ex) {
            progress.cancel();
        }
    }
}
