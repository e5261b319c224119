/*
 * Shows a notice after an app update, with the current version name in its text. A "more" view
 * dismisses the dialog and opens the notes address. When Configuration.ads() is true, a neutral
 * button also opens a store details page. showIfNecessary asks Version.update whether to show the
 * notice and, if so, requests the dialog id R.id.dialog_updated through Activity.showDialog;
 * onPrepareDialog does nothing.
 */
package com.zalvonex.files.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Urls;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.configuration.Configuration;
import com.zalvonex.files.utils.Version;

public class UpdatedDialog {

    /**
     * The address opened through Urls.openUrl when the afterUpdatedMore view is tapped.
     */
    private static final String UPDATED_URL = "http://updates.example/notes";

    public static Dialog onCreateDialog(final FilesActivity activity) {
        Check.notNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_updated_title);
        builder.setPositiveButton(android.R.string.ok, null);
        
        // The extra button exists only when this returns true. Its listener dismisses the dialog,
        // starts an ACTION_VIEW intent and logs any exception, such as a missing handler for the
        // URI.
        if (Configuration.ads()) {
            DialogInterface.OnClickListener buyNowListener = new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                        Uri uri = Uri.parse("market://details?id=com.zalvonex.files.adfree");
                        Intent mrktIntent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(mrktIntent); 
                    } catch (Exception e) {
                        Log.error("UpdatedDialog.BuyNow", e);
                    }
                }
            };
            builder.setNeutralButton(R.string.dialog_updated_buy, buyNowListener);
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_updated, null, false);
        builder.setView(view);

        String appVersionName = Version.getAppVersionName(activity);
        Resources res = activity.getResources();
        TextView afterUpdatedText = (TextView) view.findViewById(R.id.afterUpdatedText);
        // The version name from Version.getAppVersionName fills the placeholder in the
        // dialog_updated_text string.
        afterUpdatedText.setText(res.getString(R.string.dialog_updated_text, appVersionName));
        // The dialog is created before the click listener is attached, so the listener can capture
        // it and dismiss it.
        final AlertDialog dialog = builder.create();
        TextView afterUpdatedMore = (TextView) view.findViewById(R.id.afterUpdatedMore);
        afterUpdatedMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Urls.openUrl(activity, UPDATED_URL);
            }
        });
        dialog.show();
        return dialog;
    }

    public static void onPrepareDialog(FilesActivity activity, Dialog dialog, Bundle args) {
        // this is a no-op.
    }

    public static boolean showIfNecessary(Activity activity) {
        Check.notNull(activity);
        // Returns true only after Version.update reports true and the dialog has been requested;
        // false means nothing was shown.
        if (Version.update(activity)) {
            activity.showDialog(R.id.dialog_updated);
            return true;
        } else {
            return false;
        }
    }
}
