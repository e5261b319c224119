/*
 * Handles the two items of the custom settings dialog. The about item opens AboutActivity, and the
 * privacy policy item opens a fixed web page through an ACTION_VIEW intent. Any other id throws
 * UnhandledCaseException.
 */
package com.zalvonex.files.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.R;
import com.zalvonex.files.settings.AboutActivity;

public final class SettingsMenu {

    private SettingsMenu() {
        super();
    }

    public static void onItemSelected(final Context context, final int itemId) {
        Check.notNull(context);

        switch (itemId) {
            case R.id.menu_about: {
                onAbout(context);
                break;
            }

            case R.id.menu_privacy_policy: {
                onPrivacyPolicy(context);
                break;
            }

            default: {
                // Unlike OptionsMenu, an unknown id here throws instead of only being logged.
                throw new UnhandledCaseException(itemId);
            }
        }
    }

    private static void onAbout(final Context context) {
        Check.notNull(context);

        final Intent intent = new Intent();
        // An explicit intent naming the activity class, started from the given context.
        intent.setClass(context, AboutActivity.class);

        context.startActivity(intent);
    }

    private static void onPrivacyPolicy(final Context context) {
        Check.notNull(context);

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://vendor.example/privacy/file-manager.html"));

        context.startActivity(intent);
    }
}
