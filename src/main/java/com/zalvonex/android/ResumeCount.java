/*
 * Keeps a counter under one fixed key in the named private preferences file: incrementAndGet reads
 * it, adds one, stores and returns it, while clear deletes the key so counting restarts.
 */
package com.zalvonex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class ResumeCount {

    private static final String PREFERENCE_RESUME_COUNT = "resumeCount";

    private ResumeCount() {}

    /**
     * An absent key reads as 0, so the first call after clear returns 1 and the next returns 2.
     * commit writes synchronously, so the stored value is in place before the method returns.
     */
    public static int incrementAndGet(Context context, String preferencesInstance) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesInstance, Context.MODE_PRIVATE);

        int value = preferences.getInt(PREFERENCE_RESUME_COUNT, 0);
        value++;

        Editor editor = preferences.edit();
        editor.putInt(PREFERENCE_RESUME_COUNT, value);
        editor.commit();

        return value;
    }

    /**
     * After removal the key is absent again, so the next incrementAndGet starts from 0 and returns
     * 1.
     */
    public static void clear(Context context, String preferencesInstance) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesInstance, Context.MODE_PRIVATE);

        Editor editor = preferences.edit();
        editor.remove(PREFERENCE_RESUME_COUNT);
        editor.commit();
    }

}
