/*
 * Shows or removes one ongoing notification that opens FilesActivity when tapped, depending on
 * Settings.showNotificationIcon. enable creates the notification channel on Android O and later,
 * then posts the notification under the fixed ID. Because of that ID, calling enable again
 * replaces the notification instead of adding a second one, and disable cancels that same ID.
 */
package com.zalvonex.files;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalvonex.files.settings.Settings;

public class NotificationIcon {

    /**
     * The channel created in enable and the builder must use the same id, or on O and later the
     * notification has no channel to post to.
     */
    private static final String CHANNEL_ID = "open";
    /**
     * Shared by notify and cancel, so disable removes exactly what enable posted.
     */
    private static final int ID = 1324;
    public static final String KEY_SHOW_NOTIFICATION_ICON = "show_notification_icon";

    public static void update(Context context) {
        if (Settings.showNotificationIcon(context)) {
            enable(context);
        } else {
            disable(context);
        }
    }

    public static void enable(Context context) {
        // create notification channel for Android Oreo and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = context.getString(R.string.notification_channel_open_name);
            // Low importance lets the notification appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(context, FilesActivity.class);
        // Request code 0 and no flags are used. Tapping the notification starts FilesActivity with
        // a plain intent that carries no extras.
        PendingIntent pendingFileBrowserIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID);
        notification.setContentTitle(context.getResources().getString(R.string.notification_title));
        notification.setContentText(context.getResources().getString(R.string.notification_text));
        notification.setSmallIcon(R.drawable.ic_notification);
        // Ongoing means the user cannot swipe the notification away; only disable removes it.
        notification.setOngoing(true);
        notification.setContentIntent(pendingFileBrowserIntent);
        // A zero time with showWhen off keeps any timestamp from being displayed.
        notification.setWhen(0);
        notification.setShowWhen(false);
        // Secret visibility hides the notification on a secure lock screen.
        notification.setVisibility(Notification.VISIBILITY_SECRET);
        Notification notif = notification.build();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID, notif);
    }

    public static void disable(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ID);
    }
}
