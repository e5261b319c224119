/*
 * Starts other apps from an Activity through intents: openUrl hands a link to an app that can view
 * it, and shareUrl offers a text link through the system chooser. Both catch any failure, log it
 * and report it as a false return instead of throwing.
 */
package com.zalvonex.android;

import com.zalvonex.android.core.Check;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class Urls {

    private Urls() {}

    /**
     * Any exception from parsing or starting the activity, for example ActivityNotFoundException
     * when no installed app handles the URI, ends in a false return.
     */
    public static boolean openUrl(Activity activity, String href) {
        boolean success = true;
        try {
            Uri uri = Uri.parse(href);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            success = false;
            Log.e("Urls", "Could not open the page: %s", e);
        }
        return success;
    }

    /**
     * The chooser title is read from the string resource sendResourceId, and the url goes in as
     * plain-text EXTRA_TEXT with a fixed subject, so receiving apps get it as the message body.
     */
    public static boolean shareUrl(Activity activity, String url, int sendResourceId) {
        Check.notNull(activity);
        Check.notEmpty(url);

        boolean success = true;
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My dive");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(sendResourceId)));
        } catch (Exception e) {
            success = false;
            Log.e("Urls", "Could not share a dive: " + url, e);
        }
        return success;
    }

}
