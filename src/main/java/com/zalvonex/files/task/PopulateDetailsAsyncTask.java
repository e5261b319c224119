/*
 * Fills a details dialog for one location. Name, path, permissions, modification time and, for
 * files, a content description are set on the UI thread. The size and, for folders, the item
 * counts come from a CountVisitor walk run in the background. After the walk, publishProgress
 * makes onProgressUpdate write those totals into text views looked up in the constructor.
 * requestStop cancels the count progress, after which onProgressUpdate draws nothing.
 */
package com.zalvonex.files.task;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Bytes;
import com.zalvonex.files.utils.Details;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.visitor.CountVisitor;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;

public class PopulateDetailsAsyncTask extends AbstractFileAsyncTask {

	private final CountVisitor countVisitor;
	private final com.zalvonex.vfs.Progress countProgress;
	private final AlertDialog detailsDialog;
	private final View view;
	private final TextView fileSizeTextView;
	private final TextView contentTextView;
	/**
	 * Set in doInBackground and read by the UI runnable and by onProgressUpdate. It chooses
	 * between a content description for files and item counts for folders.
	 */
	private boolean folder;

	public PopulateDetailsAsyncTask(final FilesActivity activity, final AlertDialog detailsDialog, final View view) {
		super(activity);

		Check.notNull(detailsDialog);
		Check.notNull(view);

		this.detailsDialog = detailsDialog;
		this.view = view;
		fileSizeTextView = (TextView) view.findViewById(R.id.file_size);
		contentTextView = (TextView) view.findViewById(R.id.content);
		countVisitor = new CountVisitor();
		countProgress = countVisitor.getProgress();
	}

	@Override
	protected Integer doInBackground(final Location... params) {
		// Only the first parameter is used, so the task must be started with at least one
		// location.
		final Location location = params[0];
		final String displayName = location.getDisplayName(getActivity(), false);
		folder = location.isDirectory();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				detailsDialog.setTitle(displayName);

				final TextView fullPath = (TextView) view.findViewById(R.id.full_path);
				fullPath.setText(location.getAbsolutePath());

				if (!folder) {
					final CharSequence contentDescription = Details.getContentDescription(activity, location);
					final TextView content = (TextView) view.findViewById(R.id.content);
					content.setText(contentDescription);
				}

				final String permissions = populatePermissions(activity, detailsDialog, location);
				final TextView permissionsTextView = (TextView) view.findViewById(R.id.permissions);
				permissionsTextView.setText(permissions);

				final String lastModified = Details.getLastModified(location);
				final TextView lastModifiedTextView = (TextView) view.findViewById(R.id.modified);
				lastModifiedTextView.setText(lastModified);
			}
		});

		// The walk starts after the UI runnable is posted, so the fixed details can appear before
		// the size is known.
		countVisitor.traverse(activity, location);
		// Called once, after the walk has finished, so the size and counts are written a single
		// time.
		publishProgress();

		return LocationResult.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		if ((detailsDialog == null) || (countProgress == null) || !countProgress.isStarted()
				|| countProgress.isCancelled()) {
			return;
		}

		final String size = Bytes.format(countProgress.getBytes(), Bytes.PARENTHESES, activity);
		fileSizeTextView.setText(size);
		if (folder) {
			final CharSequence itemsText = Messages.formatItems(activity, countProgress.getProcessedFolders(),
					countProgress.getProcessedFiles());
			contentTextView.setText(itemsText);
		}

	}

	public void requestStop() {
		countProgress.cancel();
	}

	/**
	 * Builds the permission text. Read and write are joined with a comma when both apply, a single
	 * one stands alone, and the none string is used when neither applies.
	 */
	private static String populatePermissions(final Context context, final AlertDialog detailsDialog,
			final Location location) {
		String permissions = "";
		if (location.isReadable()) {
			permissions += context.getResources().getString(R.string.dialog_details_permission_read);
		}
		if (location.isWritable()) {
			permissions += (Strings.isEmpty(permissions) ? "" : ", ")
					+ context.getResources().getString(R.string.dialog_details_permission_write);
		}
		if (Strings.isEmpty(permissions)) {
			permissions = context.getResources().getString(R.string.dialog_details_permission_none);
		}
		return permissions;
	}

}
