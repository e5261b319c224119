/*
 * Sends analytics events to Firebase Analytics. Each public method packs its values into a Bundle
 * and passes it, with an event name, to log. log is the only place that reaches Firebase, and it
 * swallows runtime failures.
 */
package com.zalvonex.android;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvonex.files.FilesApplication;

/**
 * Records the app's analytics through Firebase Analytics: screen views, user events and caught
 * exceptions. Nothing here throws.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {}

    public static void onResume(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        log("screen_view", params);
    }

    /**
     * The category becomes the Firebase event name; the action and label go in as parameters.
     */
    public static void onEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        log(category, params);
    }

    public static void onException(Throwable throwable) {
        Bundle params = new Bundle();
        // String.valueOf gives the throwable's toString, or the text "null" for a null argument,
        // so a null throwable is still recorded.
        params.putString("description", String.valueOf(throwable));
        log("exception", params);
    }

    private static void log(String name, Bundle params) {
        // A RuntimeException from Firebase is only logged as a warning, so a failed analytics call
        // never breaks the screen or task that made it.
        try {
            FirebaseAnalytics.getInstance(FilesApplication.get()).logEvent(name, params);
        } catch (RuntimeException e) {
            android.util.Log.w(TAG, "Could not record " + name, e);
        }
    }
}
