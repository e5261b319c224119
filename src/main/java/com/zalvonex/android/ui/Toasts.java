package com.zalvonex.android.ui;

import android.app.Activity;
import android.widget.Toast;

import com.zalvonex.android.core.Check;

/**
 * Class displays toasts by running the run code on the ui thread.
 */
public final class Toasts {
    
    private Toasts() {
        
    }
    
    /**
     * 
     * @param activity to run the toast on. Not null.
     * @param id on android resources
     */
    public static void showShort(final Activity activity, final int id) {
        Check.notNull(activity);
        
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Every failure is silently dropped, including an unknown resource id.
                try {
                    Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    //Nothing to do. We could be in the background or the app had been terminated.
                }
            }
        });
    }
    
    /**
     * 
     * @param activity to run the toast on. Not null.
     * @param id on android resources
     */
    public static void showLong(final Activity activity, final int id) {
        Check.notNull(activity);
        
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast.makeText(activity, id, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    //Nothing to do. We could be in the background or the app had been terminated.
                }
            }
        });
    }
}
