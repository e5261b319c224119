/*
 * Shows toasts from any thread by posting Toast.makeText to the activity's UI thread, through two
 * overloads that take either text or a string resource id. The named helpers build a message from
 * a string resource and a location's absolute path or display name. They then pass it on with a
 * fixed long or short duration, and the nested CreateFolder group covers the outcomes of creating
 * a folder.
 */
package com.zalvonex.files.utils;

import android.app.Activity;
import android.widget.Toast;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;

public final class Toasts {
    private Toasts() {
    }
    
    public static void show(final Activity activity, final CharSequence message, final int duration) {
        Check.notNull(activity);
        Check.notNull(message);
        
        // runOnUiThread runs the toast at once when already on the UI thread and queues it
        // otherwise, so background tasks can call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }
    
    /**
     * Here msg is a string resource id, which Toast.makeText resolves; the duration is passed
     * through unchanged.
     */
    public static void show(final Activity activity, final int msg, final int duration) {
        Check.notNull(activity);
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }
    
    public static void showDoesNotExistToast(FilesActivity context, Location location) {
        Check.notNull(context);
        Check.notNull(location);
        
        // The absolute path is the format argument of the resource string.
        String message = context.getResources()
                .getString(R.string.toast_cannot_open_doesnt_exist, location.getAbsolutePath());
        
        show(context, message, Toast.LENGTH_LONG);
    }
    
    public static void showNotFolderToast(FilesActivity context, Location location) {
        Check.notNull(context);
        Check.notNull(location);
        
        String message = context.getResources()
                .getString(R.string.toast_cannot_open_not_folder, location.getAbsolutePath());
        
        show(context, message, Toast.LENGTH_LONG);
    }
    
    public static void showCannotOpenFolderToast(Activity context, Location location) {
        Check.notNull(context);
        Check.notNull(location);
        
        String message = context.getResources()
                .getString(R.string.toast_cannot_open_folder, location.getAbsolutePath());
        
        // This one uses the short duration, unlike the other two open errors.
        show(context, message, Toast.LENGTH_SHORT);
    }
    
    public static void showWidgetPickerHelp(Activity context) {
        Check.notNull(context);
        
        String message = context.getResources()
                .getString(R.string.toast_widget_picker_help);
        
        show(context, message, Toast.LENGTH_LONG);
    }
    
    /**
     * Uses the resource-id overload, so the text is looked up when the toast is made on the UI
     * thread.
     */
    public static void showConnectionError(Activity context) {
        Check.notNull(context);
        show(context, R.string.toast_connection_error, Toast.LENGTH_SHORT);
    }
    
    public static void showStorageFull(Activity context) {
        Check.notNull(context);
        // The message is fixed English text rather than a string resource.
        show(context, "Storage is full", Toast.LENGTH_SHORT);
    }
    
    /**
     * Messages for folder creation. Each names the location by getDisplayName(context, false)
     * instead of its path and uses the long duration.
     */
    public static final class CreateFolder {
        private CreateFolder() {
        }
        
        public static void showAlreadyExists(Activity context, Location location) {
            Check.notNull(context);
            Check.notNull(location);
            
            String message = context.getString(R.string.toast_create_folder_error_exists,
                                               location.getDisplayName(context, false));
            
            Toasts.show(context, message, Toast.LENGTH_LONG);
        }
        
        public static void showCouldNotCreate(Activity context, Location location) {
            Check.notNull(context);
            Check.notNull(location);
            
            String message = context.getString(R.string.toast_create_folder_error_other,
                                               location.getDisplayName(context, false));
            
            Toasts.show(context, message, Toast.LENGTH_LONG);
        }
        
        public static void showSuccess(Activity context, Location location) {
            Check.notNull(context);
            Check.notNull(location);
            
            String message = context.getString(R.string.toast_create_folder_success,
                                               location.getDisplayName(context, false));
            
            Toasts.show(context, message, Toast.LENGTH_LONG);
        }
    }
}
