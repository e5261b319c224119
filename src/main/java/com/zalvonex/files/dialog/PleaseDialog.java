/*
 * Counts activity resumes and, at fixed counts, shows a dialog asking the user to rate the app or
 * to buy, with an OK button and a tappable icon that both open a store page. showIfNeeded picks
 * the case from the counter and Configuration, show builds the dialog, and start closes it and
 * launches the store intent.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.Utils;
import com.zalvonex.android.core.ResumeCount;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.configuration.Configuration;

public class PleaseDialog {
    /**
     * Compared with the stored resume counter for exact equality, so each prompt fires on one
     * resume only: the rate prompt on the 10th, and the buy prompts on the 30th and 70th.
     */
    private static final int PLEASE_RATE_RESUME_COUNT = 10;
    private static final int PLEASE_BUY_RESUME_COUNT_ONE = 30;
    private static final int PLEASE_BUY_RESUME_COUNT_TWO = 70;

    private static final String PREFERENCES_NAME = "com.zalvonex.files.resume";

    public static void showIfNeeded(final FilesActivity activity) {
        // Offline sessions return before the counter is incremented, so they do not count toward
        // any prompt.
        if (false == Utils.isOnline(activity)) {
            return;
        }

        final Context context = activity;
        final int resumeCount = ResumeCount.incrementAndGet(context, PREFERENCES_NAME);
        if (resumeCount == PLEASE_RATE_RESUME_COUNT && Configuration.pleaseRateSupported()) {
            show(activity, R.string.dialog_please_rate, R.drawable.ic_stars, getPleaseRateMarketUri());
        } else if (Configuration.ads() && Configuration.removeAdsSupported()) {
            if (Configuration.getMarket() == 2 && activity.isAdFree()) {
                return;
            }
            if (resumeCount == PLEASE_BUY_RESUME_COUNT_ONE) {
                show(activity, R.string.dialog_please_buy_one, R.drawable.ic_coffee, Uri.parse("market://details?id=com.zalvonex.files.adfree"));
            } else if (resumeCount == PLEASE_BUY_RESUME_COUNT_TWO) {
                show(activity, R.string.dialog_please_buy_two, R.drawable.ic_coffee, Uri.parse("market://details?id=com.zalvonex.files.adfree"));
            }
        }
    }

    private static void show(final Activity activity, final int title, final int icon, final Uri marketUri) {
        Check.notNull(activity);
        Check.notNull(marketUri);

        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_please, null);
        ((TextView) view.findViewById(R.id.text)).setText(title);
        final ImageView imageView = (ImageView) view.findViewById(R.id.dialog_icon);
        imageView.setImageResource(icon);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(R.string.dialog_do_you_like);
        // Not cancelable, so the dialog closes only through OK, No thanks or the icon.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                start(activity, dialog, marketUri);
            }
        });

        builder.setNegativeButton(R.string.dialog_no_thanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        final Dialog dialog = builder.create();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                start(activity, dialog, marketUri);
            }
        });

        dialog.show();
    }

    private static void start(final Activity activity, final DialogInterface dialog, final Uri uri) {
        Check.notNull(activity);
        Check.notNull(dialog);
        Check.notNull(uri);

        // Dismisses before starting, so the dialog closes even when no activity can handle the
        // store link; that case is only logged.
        dialog.dismiss();

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (final ActivityNotFoundException e) {
            Log.warn("Could not start the marketUri activity", e);
        }
    }

    private static Uri getPleaseRateMarketUri() {
        // The rate link follows Configuration.ads, which chooses between the two store pages.
        return Uri.parse(Configuration.ads() ? "market://details?id=com.zalvonex.files" : "market://details?id=com.zalvonex.files.adfree");
    }
}
