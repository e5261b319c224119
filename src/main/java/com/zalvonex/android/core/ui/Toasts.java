package com.zalvonex.android.core.ui;

import android.app.Activity;
import android.widget.Toast;

import com.zalvonex.android.core.Check;

/**
 * A helper class for creating simple toast messages.
 * 
 * This class can be used form non-UI threads. The implementation will automatically re-direct
 * toast creation using {@link Activity#runOnUiThread(Runnable)} if needed.
 */
public final class Toasts {

	private Toasts() {
	}

	/**
	 * Displays no longer than 2 seconds message represented by the given resource ID.
	 * @param activity owner activity.
	 * @param id ID of a string resource that represents displayed message.
	 */
	public static void showShort(final Activity activity, final int id) {
    	Check.notNull(activity);
        
		// runOnUiThread runs the task at once on the UI thread and posts it from any other thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any failure, such as an unknown resource ID, is swallowed. No toast appears and
				// nothing is reported.
				try {
					Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
				} catch(Exception ex) {
				}
			}
		});
	}

	/**
	 * Displays no longer than 3.5 seconds message represented by the given resource ID.
	 * @param activity owner activity.
	 * @param id ID of a string resource that represents displayed message.
	 */
	public static void showLong(final Activity activity, final int id) {
    	Check.notNull(activity);
        
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(activity, id, Toast.LENGTH_LONG).show();
				} catch(Exception ex) {
				}
			}
		});
	}
}
