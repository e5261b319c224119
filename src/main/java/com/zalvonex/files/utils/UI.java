/*
 * Maps location operation results to user feedback and clears list selections, running list
 * changes on the activity's UI thread.
 */
package com.zalvonex.files.utils;

import android.app.Activity;
import android.widget.ListView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.exception.LocationException;

public final class UI {
    public static void showToast(Activity context, LocationException e) {
        Check.notNull(context);
        Check.notNull(e);
        
        showToast(context, e.result);
    }
    
    /**
     * After LocationResult.check, only connection errors and full storage show a toast. The listed
     * quiet results return without one, and any other value throws UnhandledCaseException.
     */
    public static void showToast(Activity context, int result) {
        Check.notNull(context);
        LocationResult.check(result);
        
        switch (result) {
            // These results show no toast
            case LocationResult.SUCCESS:
            case LocationResult.FAILURE:
            case LocationResult.CANCELLED:
            case LocationResult.EXISTS:
            case LocationResult.NOT_FOUND: return;
            case LocationResult.CONNECTION_ERROR: Toasts.showConnectionError(context); break;
            case LocationResult.STORAGE_FULL: Toasts.showStorageFull(context); break;
            default: throw new UnhandledCaseException(result);
        }
    }
    
    public static void clearChoices(Activity context, final ListView listView) {
        Check.notNull(context);
        
        // A null list is accepted and ignored.
        if (listView == null) {
            return;
        }
        
        // Exceptions thrown from runOnUiThread are swallowed. That includes the runnable's own
        // exceptions when it runs at once on the UI thread.
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.clearChoices();
                    // The layout pass makes the rows show the cleared state.
                    listView.requestLayout();
                }
            });
        } catch (Exception e) {
            // Ignored
        }
    }
}
