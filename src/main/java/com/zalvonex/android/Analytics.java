package com.zalvonex.android;

/**
 * Records the app's analytics: screen views, user events and caught exceptions. Each goes to the
 * log under the tag "Analytics"; nothing here throws.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {}

    public static void onResume(String screenName) {
        android.util.Log.i(TAG, "screen " + screenName);
    }

    public static void onEvent(String category, String action, String label) {
        android.util.Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    public static void onException(Throwable throwable) {
        android.util.Log.i(TAG, "exception " + throwable);
    }
}
