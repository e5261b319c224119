/*
 * Compresses local selections into one zip with zip4j. The constructor builds deflate parameters
 * with entry paths taken relative to the parent folder. doInBackground first counts the sources
 * with a CountVisitor to size the progress dialog, and then CompressZipVisitor writes the archive.
 * The dialog is created on the worker thread and filled on the UI thread. onProgressUpdate mirrors
 * the compress Progress into the dialog on each base-class tick, and onPostExecute dismisses the
 * dialog after the base refresh.
 */
package com.zalvonex.files.task;

import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.FileOperationProgressDialog;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.visitor.CompressZipVisitor;
import com.zalvonex.files.visitor.CountVisitor;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.local.LocalLocation;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class CompressZipAsyncTask extends AbstractFileAsyncTask {

	private final CompressZipVisitor compressVisitor;

	private final Progress compressProgress;

	private FileOperationProgressDialog dialog;

	public CompressZipAsyncTask(FilesActivity activity, LocalLocation parent, LocalLocation destination) {
		super(activity);

		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		// Hidden files are included and nothing is encrypted.
		parameters.setReadHiddenFiles(true);
		parameters.setEncryptFiles(false);
		parameters.setDefaultFolderPath(parent.getAbsolutePath());

		compressVisitor = new CompressZipVisitor(activity, parameters, destination);
		compressProgress = compressVisitor.getProgress();
	}

	@Override
	protected Integer doInBackground(Location... sources) {

		// Every source must be local; otherwise the task returns FAILURE before any dialog is shown.
		for (int i = 0; i < sources.length; i++) {

			if (!(sources[i] instanceof LocalLocation)) {
				Log.warn("Compressing is only supported on local files");
				return LocationResult.FAILURE;
			}
		}

		// The dialog field is assigned from the worker thread; until this point onProgressUpdate
		// sees null and does nothing.
		dialog = FileOperationProgressDialog.showCompressZip(activity, compressProgress);

		try {
			final CountVisitor visitor = new CountVisitor();
			// A counting pass runs first so the dialog can show totals; cancelling it returns CANCELLED
			// before any archive is written.
			visitor.traverse(activity, sources);

			final Progress countProgress = visitor.getProgress();
			if (visitor.getProgress().isCancelled()) {
				return LocationResult.CANCELLED;
			}

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// This runs on the UI thread because it touches dialog views; the totals come
					// from the counting pass.
					dialog.setMaxLocations(countProgress.getTotalLocations());
					dialog.setMaxBytes(countProgress.getBytes());
					dialog.enableContent();
				}
			});

			compressVisitor.traverse(activity, sources);
			return LocationResult.SUCCESS;
		} catch (Exception e) {
			// An exception from either pass is logged and ends as FAILURE, so the base class skips
			// the panel refresh.
			Log.error("Could not compress the selection into a zip file.", e);
			return LocationResult.FAILURE;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		// Ticks that arrive before the compress pass starts, or after a cancel, leave the dialog
		// unchanged, so during counting it shows no compress figures.
		if (dialog == null || compressProgress == null || !compressProgress.isStarted() || compressProgress.isCancelled()) {
			return;
		}

		dialog.setTitle(Messages.progress(activity, R.string.dialog_compress_progress_title));
		dialog.updateProgress(compressVisitor.getProgress());
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The dialog is still null when a non-local source made the task return FAILURE
				// early.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

}
