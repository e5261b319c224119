/*
 * Pastes the clipboard's entries into destinationRoot. doInBackground takes the sources from the
 * clipboard and clears it, then tries copyLocally, a per-entry copy used only when every entry
 * reports it can copy locally to the destination. Otherwise a CountVisitor pass sizes the dialog
 * and CopyVisitor walks the tree. On the local path, overwrite conflicts go through the Overwrite
 * dialog, and the choice can be remembered when there are several entries. The progress dialog is
 * shown at the start, fed by the base class's periodic ticks, and dismissed after the base
 * refresh.
 */
package com.zalvonex.files.task;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.FilesApplication;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.clipboard.Clipboard;
import com.zalvonex.files.dialog.FileOperationProgressDialog;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.utils.UI;
import com.zalvonex.files.visitor.CopyVisitor;
import com.zalvonex.files.visitor.CountVisitor;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

public class CopyAsyncTask extends AbstractFileAsyncTask {

	private CopyVisitor copyVisitor;

	private Progress copyProgress;

	private final Location destinationRoot;

	private FileOperationProgressDialog dialog;

	private final Overwrite overwrite = new Overwrite();

	public CopyAsyncTask(FilesActivity activity, Location destinationRoot) {
		super(activity);

		Check.notNull(destinationRoot);

		this.destinationRoot = destinationRoot;
	}

	@Override
	protected Integer doInBackground(Location... ignore) {

		Clipboard clipboard;

		try {
			dialog = FileOperationProgressDialog.showCopy(activity);

			clipboard = FilesApplication.getClipboard();
			if (clipboard == null) {
				Log.warn("No clipboard");
				return LocationResult.FAILURE;
			}
			final Location sourceRoot = clipboard.getSourceRoot();
			final Location[] sourceLocations = clipboard.getEntries();
			// The clipboard is cleared before copying, so it is empty even if the copy later fails
			// or is cancelled.
			clipboard.clear(activity);

			copyVisitor = new CopyVisitor(activity, sourceRoot, destinationRoot);
			copyProgress = copyVisitor.getProgress();
			dialog.setProgress(copyProgress);

			// copyLocally returns false only when some entry cannot copy locally, which happens
			// before progress starts; in that case the count-and-visit path below runs.
			if (copyLocally(sourceLocations, sourceRoot)) {
				return LocationResult.SUCCESS;
			} else if (copyProgress.isStarted()) {
				// Started but not completed and not canceled
				return LocationResult.SUCCESS;
			}

			final CountVisitor visitor = new CountVisitor();
			visitor.traverse(activity, sourceLocations);

			final Progress countProgress = visitor.getProgress();
			if (countProgress.isCancelled()) {
				return LocationResult.CANCELLED;
			}

			// When exactly one file is counted, the visitor is told not to offer remembering the
			// overwrite choice.
			if (countProgress.getProcessedFiles() == 1) {
				copyVisitor.setRememberMyChoice(false);
			}

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					dialog.setMaxLocations(countProgress.getTotalLocations());
					dialog.setMaxBytes(countProgress.getBytes());
					dialog.enableContent();
				}
			});

			copyVisitor.traverse(activity, sourceLocations);
		} catch (LocationException e) {
			copyProgress.cancel();
			UI.showToast(activity, e);
			// A LocationException from the clipboard read, the local copy checks or either visitor
			// pass ends here, and the exception's own result code is returned.
			return e.result;
		} catch (DropboxUnlinkedException e) {
			copyProgress.cancel();
			return LocationResult.CANCELLED;
		}

		return LocationResult.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		if (dialog == null || copyProgress == null || !copyProgress.isStarted() || copyProgress.isCancelled()) {
			return;
		}

		dialog.setTitle(Messages.progress(activity, R.string.dialog_copy_progress_title));
		dialog.updateProgress(copyProgress);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dialog.dismiss();
			}
		});
	}

	private boolean copyLocally(final Location[] sourceLocations, final Location sourceRoot) {

		Check.notNull(sourceLocations);
		Check.notNull(sourceRoot);

		for (int i = 0; i < sourceLocations.length; i++) {
			if (!sourceLocations[i].canCopyLocally(destinationRoot)) {
				return false;
			}
		}

		// The local path tracks entries only, so the byte maximum is zero.
		dialog.setProgressType(FileOperationProgressDialog.PROGRESS_LOCATIONS);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dialog.setMaxLocations(sourceLocations.length);
				dialog.setMaxBytes(0);
				dialog.enableContent();
			}
		});

		// Remembering the answer is offered only for more than one entry; with 3 entries, for
		// example, one answer can cover the other two.
		overwrite.setRememberMyChoice(sourceLocations.length > 1);

		copyProgress.start();

		// Each entry checks for a cancel before copying. A LocationException or an unlink cancels
		// progress and still returns true, so doInBackground reports SUCCESS without running the
		// visitor pass.
		for (int i = 0; i < sourceLocations.length; i++) {

			try {
				if (copyProgress.isCancelled()) {
					return true;
				}

				final Location sourceLocation = sourceLocations[i];
				copyProgress.setLastLocation(sourceLocation);

				// The destination keeps the entry's path below the clipboard's source root, placed
				// under destinationRoot.
				final String relativePath = Locations.getRelativeTo(activity, sourceLocation, sourceRoot);
				final Location destinationLocation = destinationRoot.getChild(relativePath);

				copyLocally(sourceLocation, destinationLocation, false);
			} catch (LocationException e) {
				copyProgress.cancel();
				UI.showToast(activity, e);
				return true;
			} catch (DropboxUnlinkedException e) {
				copyProgress.cancel();
				return true;
			}
		}

		return true;
	}

	/**
	 * recursionGuard allows one retry after deleting the destination; a second EXISTS ends it without
	 * asking again.
	 */
	private void copyLocally(Location sourceLocation, Location destinationLocation, boolean recursionGuard) {

		Check.notNull(sourceLocation);
		Check.notNull(destinationLocation);

		// The location's copyLocally returns a LocationResult code and reports into copyProgress.
		int result = sourceLocation.copyLocally(destinationLocation, copyProgress);
		// The retry after an overwrite is not counted again.
		if (!recursionGuard) {
			copyProgress.process(sourceLocation);
		}
				if (result == LocationResult.EXISTS) {

			if (recursionGuard) {
				return;
			}

			final int choice = overwrite.showOverwriteDialog(activity, sourceLocation, destinationLocation,
					copyProgress);
			// Any answer other than OVERWRITE_YES skips this entry and leaves the destination untouched.
			if (choice != Overwrite.OVERWRITE_YES) {
				Log.info("Copying a file locally that exists but won't overwrite: %s", sourceLocation);
				return;
			}

			// If the destination cannot be deleted, the entry is dropped with no toast and no
			// retry.
			if (destinationLocation.delete() != LocationResult.SUCCESS) {
				return;
			}

			copyLocally(sourceLocation, destinationLocation, true);
		} else {
			// Every result except EXISTS, including SUCCESS, is passed to UI.showToast.
			UI.showToast(activity, result);
		}
	}
}
