package com.zalvonex.files.task;

import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.Media;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.FetchDialog;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Operations;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.File;

/**
 * Copies a non-local location to a temporary local file and then opens that file, either as a
 * widget or normally.
 */
public class FetchForOpenTask extends AbstractFileAsyncTask {

	private final Progress progress;

	private final boolean widget;

	private FetchDialog dialog;

	private long startedAtMillis;

	public FetchForOpenTask(FilesActivity activity, boolean widget) {
		super(activity);

		this.progress = new Progress();
		this.widget = widget;
	}

	@Override
	protected Integer doInBackground(Location... sources) {

		try {
			progress.start();

			// Only the first source is used; an empty array throws, which the catch below turns
			// into FAILURE.
			Location sourceLocation = sources[0];
			// Local files are not fetched
			if (sourceLocation instanceof LocalLocation) {
				return LocationResult.FAILURE;
			}
			dialog = FetchDialog.show(activity, sourceLocation, progress);

			// The start time feeds the transfer rate shown by updateProgress.
			startedAtMillis = System.currentTimeMillis();
			File destinationFile = FetchDialog.getTmpFile(activity, sourceLocation);
			// A copy left from an earlier fetch is replaced, so the file opened is the current one.
			destinationFile.delete();

			// Cancel is checked between steps, so a cancel during the copy keeps the file from
			// being opened.
			if (progress.isCancelled()) {
				return LocationResult.CANCELLED;
			}

			LocalLocation destinationLocation = new LocalLocation(destinationFile.getAbsolutePath());
			Operations.copy(activity, sourceLocation, destinationLocation, progress);
			if (progress.isCancelled()) {
				return LocationResult.CANCELLED;
			}

			// Make sure we start a scan in the Media database
			Media.add(activity, destinationLocation.getFile());

			if (progress.isCancelled()) {
				return LocationResult.CANCELLED;
			}

			if (widget) {
				com.zalvonex.files.operation.Operations.openWidget(destinationLocation, activity);
			} else {
				com.zalvonex.files.operation.Operations.open(destinationLocation, activity);
			}

			return LocationResult.SUCCESS;
		} catch (DropboxUnlinkedException e) {
			progress.cancel();
			return LocationResult.CANCELLED;
		} catch (Exception e) {
			// Any other failure is logged and returns FAILURE without cancelling progress.
			Log.error("Could not fetch a location to open it", e);
			return LocationResult.FAILURE;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		if (dialog == null || progress == null || !progress.isStarted() || progress.isCancelled()) {
			return;
		}

		dialog.setTitle(Messages.progress(activity, R.string.dialog_fetch_progress_title));
		dialog.updateProgress(startedAtMillis, 0, progress.getBytes());
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

}
