/*
 * Moves the entries held in the clipboard into one destination folder on a background thread while
 * a move progress dialog is shown. The clipboard is read and cleared first. If every entry can
 * move locally to the destination, the entries are moved directly. Otherwise a CountVisitor sizes
 * the work and a MoveVisitor walks the entries. The dialog, the visitor and its Progress are
 * created in doInBackground and shared with the UI callbacks and the local-move helpers. Dialog
 * limits are set through runOnUiThread because doInBackground runs off the UI thread.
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
import com.zalvonex.files.visitor.CountVisitor;
import com.zalvonex.files.visitor.MoveVisitor;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

public class MoveAsyncTask extends AbstractFileAsyncTask {

	private FileOperationProgressDialog dialog;
	private final Location destinationRoot;
	/**
	 * Overwrite state used only by the local-move path. Its remember-my-choice flag is set for
	 * each batch in moveLocally.
	 */
	private final Overwrite overwrite = new Overwrite();
	/**
	 * Taken from moveVisitor, so the local path and the visitor path report into the same Progress
	 * that the dialog shows.
	 */
	private com.zalvonex.vfs.Progress moveProgress;
	private MoveVisitor moveVisitor;

	public MoveAsyncTask(final FilesActivity activity, final Location destinationRoot) {
		super(activity);

		Check.notNull(destinationRoot);

		this.destinationRoot = destinationRoot;
	}

	@Override
	protected Integer doInBackground(final Location... params) {
		try {
			dialog = FileOperationProgressDialog.showMove(activity);
			final Clipboard clipboard = FilesApplication.getClipboard();

			if (clipboard == null) {
				Log.warn("No clipboard");
				return LocationResult.FAILURE;
			}

			final Location sourceRoot = clipboard.getSourceRoot();
			final Location[] entries = clipboard.getEntries();
			// The clipboard is cleared before anything moves, so from here on the entries exist
			// only in this array and a later failure does not put them back.
			clipboard.clear(activity);

			moveVisitor = new MoveVisitor(activity, sourceRoot, destinationRoot);
			moveProgress = moveVisitor.getProgress();
			dialog.setProgress(moveProgress);
			// moveLocally returns true once it has handled the batch, including when it stopped on
			// a cancel or an error, and the task then reports SUCCESS.
			if (moveLocally(entries, sourceRoot)) {
				return LocationResult.SUCCESS;
			}
			if (moveProgress.isStarted()) {
				return LocationResult.SUCCESS;
			}

			// The count pass supplies the dialog's totals. A cancel during counting ends the task
			// with CANCELLED before anything is moved.
			final CountVisitor visitor = new CountVisitor();
			visitor.traverse(activity, entries);
			final com.zalvonex.vfs.Progress countProgress = visitor.getProgress();
			if (countProgress.isCancelled()) {
				return LocationResult.CANCELLED;
			}

			// With a single file, turn off the "remember my choice" option in case we run into
			// an existing file.
			if (countProgress.getProcessedFiles() == 1) {
				moveVisitor.setRememberMyChoice(false);
			}

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.setMaxLocations(countProgress.getTotalLocations());
					dialog.setMaxBytes(countProgress.getBytes());
					dialog.enableContent();
				}

			});

			// The visitor performs the move of every entry, reporting into moveProgress.
			moveVisitor.traverse(activity, entries);

			return LocationResult.SUCCESS;
		} catch (final LocationException e) {
			moveProgress.cancel();
			UI.showToast(activity, e);
			return e.result;
		} catch (final DropboxUnlinkedException e) {
			moveProgress.cancel();
			return LocationResult.CANCELLED;
		}
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		// Nothing is drawn before the move has started or after it is cancelled.
		if ((dialog == null) || (moveProgress == null) || !moveProgress.isStarted() || moveProgress.isCancelled()) {
			return;
		}

		dialog.setTitle(Messages.progress(activity, R.string.dialog_move_progress_title));
		dialog.updateProgress(moveVisitor.getProgress());
	}

	@Override
	protected void onPostExecute(final Integer result) {
		super.onPostExecute(result);

		// The dialog is dismissed on the UI thread after the superclass has handled the result.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}

		});
	}

	/**
	 * Returns false, without touching the dialog or the progress, as soon as any entry cannot move
	 * locally, so the caller falls back to the visitor. Otherwise it moves each entry and returns
	 * true, even after a cancel or an error.
	 */
	private boolean moveLocally(final Location[] locations, final Location sourceRoot) {
		Check.notNull(locations);
		Check.notNull(sourceRoot);

		for (int i = 0; i < locations.length; i++) {
			if (!locations[i].canMoveLocally(destinationRoot)) {
				return false;
			}
		}

		// Local moves are counted by entry, not by bytes, which is why the byte maximum below is
		// zero.
		dialog.setProgressType(FileOperationProgressDialog.PROGRESS_LOCATIONS);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.setMaxLocations(locations.length);
				dialog.setMaxBytes(0);
				dialog.enableContent();
			}

		});

		// The apply-to-all choice is offered only for batches of more than one entry. For example,
		// 3 entries give true and 1 gives false.
		this.overwrite.setRememberMyChoice(locations.length > 1);
		moveProgress.start();
		for (int i = 0; i < locations.length; i++) {
			try {
				// Cancellation is checked before each entry, so a cancel from the overwrite prompt
				// stops the rest of the batch.
				if (moveProgress.isCancelled()) {
					return true;
				}

				final Location source = locations[i];
				moveProgress.setLastLocation(source);

				// Each entry keeps its path relative to the clipboard's source root when placed
				// under the destination.
				final String relativeTo = Locations.getRelativeTo(activity, source, sourceRoot);
				moveLocally(source, this.destinationRoot.getChild(relativeTo), false);
			} catch (final LocationException e) {
				// The first error cancels the progress and ends the batch. Entries moved before it
				// stay moved.
				moveProgress.cancel();
				UI.showToast(activity, e);
				return true;
			} catch (final DropboxUnlinkedException e) {
				moveProgress.cancel();
				return true;
			}
		}

		return true;
	}

	/**
	 * A result of EXISTS sends the entry through the overwrite prompt. After the target is deleted, the
	 * move is retried once with skipOverwriteCheck set, so a second EXISTS ends quietly instead of
	 * prompting again.
	 */
	private void moveLocally(final Location source, final Location target, final boolean skipOverwriteCheck) {
		Check.notNull(source);
		Check.notNull(target);

		final int result = source.moveLocally(target, moveProgress);
		// The entry counts as processed once whatever the result; the retry is not counted again.
		if (!skipOverwriteCheck) {
			moveProgress.process(source);
		}

		if (result == LocationResult.EXISTS) {
			if (skipOverwriteCheck) {
				return;
			}

			// Both OVERWRITE_NO and OVERWRITE_CANCELLED leave the entry in place. A cancel also
			// marks moveProgress cancelled, which the batch loop sees before the next entry.
			final int choice = overwrite.showOverwriteDialog(activity, source, target, moveProgress);
			if (choice != Overwrite.OVERWRITE_YES) {
				Log.info("Moving a file locally that exists but won't overwrite: %s", source);
				return;
			}

			// If the delete does not return SUCCESS, the entry is left unmoved.
			if (target.delete() != LocationResult.SUCCESS) {
				return;
			}

			moveLocally(source, target, true);
		} else {
			// Every result other than EXISTS, SUCCESS included, is handed to the toast helper.
			UI.showToast(activity, result);
		}
	}

}
