package com.zalvonex.files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An event handler that reacts to a boot completed event by updating
 * notification icon.
 */
public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs once boot completes, so the notification icon is refreshed without the app being
		// opened.
		NotificationIcon.update(context);
	}
}
