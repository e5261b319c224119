/*
 * Reads the current, previous or next location from the activity's history through one shared
 * helper. The helper runs the lookup with Threads.runOnNewThread and turns every failure into
 * null. Callers must treat null as "no location", whether the lookup failed or the history itself
 * gave null.
 */
package com.zalvonex.files.utils;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Threads;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

import java.util.concurrent.Callable;

public final class HistoryUtil {
    private HistoryUtil() {
    }
    
    public static Location getCurrentLocation(final FilesActivity activity) {
        return getLocation(activity, new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                // The history is read inside the callable, so the read happens wherever
                // runOnNewThread runs it, not directly in the caller.
                return activity.getHistory().getCurrentLocation();
            }
        });
    }
    
    public static Location getPreviousLocation(final FilesActivity activity) {
        return getLocation(activity, new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                return activity.getHistory().getPrevious();
            }
        });   
    }
    
    public static Location getNextLocation(final FilesActivity activity) {
        return getLocation(activity, new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                return activity.getHistory().getNext();
            }
        });   
    }
    
    private static Location getLocation(FilesActivity activity, Callable<Location> callable) {
        Check.notNull(activity);
        Check.notNull(callable);
        
        try {
            return Threads.runOnNewThread(callable);
        } catch (LocationException e) {
            UI.showToast(activity, e);
            return null;
        } catch (DropboxUnlinkedException e) {
            return null;
        } catch (Exception e) {
            Log.error("Could not retrieve a Dropbox location from history", e);
            return null;
        }
    }
}
