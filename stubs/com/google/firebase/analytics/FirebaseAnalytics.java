/*
 * STAND-IN for Firebase Analytics, which no registry here serves. The app only asks for the
 * instance; events go through com.zalvonex.android.Analytics, which records them itself.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
