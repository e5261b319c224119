/*
 * Wraps an AlertDialog that shows search progress, with a Cancel button that calls cancel() on the
 * given Progress so the search is no longer shown or saved. show() posts the display to the UI
 * thread and blocks until it has happened.
 */
package com.zalvonex.files.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.ui.Keyboard;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Progress;

import java.util.concurrent.CountDownLatch;

/**
 * Search progress dialog box.
 */
public class SearchProgressDialog {

	private final AlertDialog dialog;

	public SearchProgressDialog(final FilesActivity activity, final Progress progress) {
		Check.notNull(activity);
		Check.notNull(progress);

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_search_progress_title);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				progress.cancel();
			}
		});
		
		final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_search_progress, null, false);
		builder.setView(layout);

		dialog = builder.create();
		dialog.setOwnerActivity(activity);
	}

	public void show(final Activity activity) {
		Check.notNull(activity);
		// The latch makes show() return only after the dialog is displayed; when called on the UI
		// thread, runOnUiThread runs the action at once, so the wait ends immediately.
		final CountDownLatch latch = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {

			public void run() {
				Keyboard.hide(activity);
				dialog.show();
				latch.countDown();
			}
		});
		
		try {
		    latch.await();
		} catch (final InterruptedException e) {
		}
	}

	public AlertDialog getDialog() {
		return dialog;
	}
}
