/*
 * Cancels an AsyncTask, skipping null or already-cancelled tasks and swallowing any exception, so
 * callers never see a failure.
 */
package com.zalvonex.android.core;

import android.os.AsyncTask;

public final class AsyncTasks {
    private AsyncTasks() {}

    public static void cancel(AsyncTask<?, ?, ?> object) {
    	try {
            if(object == null) {
            	return;
            }
        	
            if(object.isCancelled()) {
            	return;
            }
        	
        	// Passing true allows the running thread to be interrupted.
        	object.cancel(true);
    	} catch(Exception e) {}
    }
}
