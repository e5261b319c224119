/*
 * Refreshes the bookmark fragment and the file panel when storage is mounted, removed or removed
 * badly. register finds the bookmark fragment, builds the receiver and registers it on the
 * activity for those three actions. unregister undoes that and skips a null receiver. On a
 * removal, onReceive first polls for up to about three seconds until the volume path stops being a
 * readable directory, then refreshes. The wait happens inside onReceive, which runs on the
 * activity's main thread because register gives no handler.
 */
package com.zalvonex.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.panel.Panel;

import java.io.File;

public class MountBroadcastReceiver extends BroadcastReceiver {

    public static BroadcastReceiver register(FilesActivity activity, Panel panel) {
        Check.notNull(activity);
        Check.notNull(panel);

        // The lookup may return null. The constructor accepts that and onReceive checks for it, so
        // only the panel is then refreshed.
        BookmarkFragment fragment =
                (BookmarkFragment)activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment);

        BroadcastReceiver receiver = new MountBroadcastReceiver(fragment, panel);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media intents carry data, and a filter without a data scheme does not match intents that
        // have data. Without this line none of the three actions would arrive.
        filter.addDataScheme("file");

        activity.registerReceiver(receiver, filter);

        return receiver;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        Check.notNull(context);

        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private final BookmarkFragment fragment;
    private final Panel panel;

    public MountBroadcastReceiver(BookmarkFragment fragment, Panel panel) {
        Check.notNull(panel);

        this.fragment = fragment;
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            if (action == null) {
                Log.error("Intent action was null");
                return;
            }

            if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                // A mount does not wait; only the two removal actions poll before the refresh.
                waitUntilUnreadable(intent.getDataString());
            }
            if (fragment != null) {
                fragment.refresh();
            }
            panel.refresh();
        }
        catch (Exception e) {
            Log.error("Could not execute the mount receiver", e);
        }

    }

    // Helper methods

    private void waitUntilUnreadable(String path) {
        Log.info("waiting for %s", path);

        if (Strings.isEmpty(path)) {
            Log.info("Path is null or empty, waiting 1 second");
            // When there is no path to poll, a fixed one-second pause is used instead.
            sleep(1000);
            return;
        }
        path = path.replace("file://", "");
        File file = new File(path);
        // There are 30 polls 100 ms apart, about 3 s in total. The loop returns at the first poll
        // where the path is no longer an existing readable directory; if it is still readable
        // after the last poll, the refresh goes ahead anyway.
        for (int i = 0; i < 30; i++) {
            boolean isAccessible = file.exists() && file.isDirectory() && file.canRead();
            if (!isAccessible) {
                return;
            }
            sleep(100);
        }
    }

    private void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException ignored) {

        }
    }

}
