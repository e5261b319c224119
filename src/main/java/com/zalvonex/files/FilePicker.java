/*
 * Supports an activity started with a GET_CONTENT intent: it detects picking mode, returns the
 * chosen local file's URI as an OK result and finishes, and removes listed menu items while
 * picking.
 */
package com.zalvonex.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.local.LocalLocation;

public final class FilePicker {

    private FilePicker() {}

    /**
     * Ids of menu items that setupMenu removes in picking mode.
     */
    private static final int[] PICKER_DISABLED_MENU = new int[0];

    public static boolean isPickingMode(Activity activity) {
        Check.notNull(activity);

        return ("android.intent.action.GET_CONTENT".equals(activity.getIntent().getAction()));
    }

    /**
     * The file URI becomes the activity result before finish, so the calling app receives it.
     */
    public static void pick(Activity activity, LocalLocation location) {
        Check.notNull(activity);
        Check.notNull(location);

        Intent intent = new Intent();
        intent.setData(Uri.fromFile(location.getFile()));

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void setupMenu(Activity activity, Menu menu) {
        Check.notNull(activity);
        Check.notNull(menu);

        if (!isPickingMode(activity)) {
            return;
        }

        for (int itemId: PICKER_DISABLED_MENU) {
            menu.removeItem(itemId);
        }
    }
}
