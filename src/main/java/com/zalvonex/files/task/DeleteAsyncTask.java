/*
 * Deletes the selected Locations behind a progress dialog. When every selection supports deleting
 * folders, deleteLocally deletes each entry with one call and stops at the first failure.
 * Otherwise a CountVisitor pass sizes the dialog and DeleteVisitor walks the tree. After the base
 * class refresh, onPostExecute dismisses the dialog, and if the view was a search it clears the
 * search and navigates back.
 */
package com.zalvonex.files.task;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.FileOperationProgressDialog;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.utils.UI;
import com.zalvonex.files.visitor.CountVisitor;
import com.zalvonex.files.visitor.DeleteVisitor;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.search.SearchLocation;

public class DeleteAsyncTask extends AbstractFileAsyncTask {

	private final DeleteVisitor deleteVisitor;

	private final Progress deleteProgress;

	/**
	 * Captured before deleting, so onPostExecute knows whether the view was a search result.
	 */
	private Location currentLocation;

	private FileOperationProgressDialog dialog;

	public DeleteAsyncTask(FilesActivity activity) {
		super(activity);

		deleteVisitor = new DeleteVisitor(activity);
		deleteProgress = deleteVisitor.getProgress();
	}

	@Override
	protected Integer doInBackground(Location... selectedLocations) {

		// A null or empty selection is treated like a cancel and returns CANCELLED.
		if (selectedLocations == null || selectedLocations.length == 0) {
			return LocationResult.CANCELLED;
		}

		try {
			currentLocation = HistoryUtil.getCurrentLocation(activity);
			dialog = FileOperationProgressDialog.showDelete(activity, deleteVisitor.getProgress());

			// deleteLocally returns true after a cancel or a failed delete. It returns false both
			// when some entry cannot delete folders and when every entry was deleted. The
			// isStarted check sends the fully deleted case to SUCCESS without a visitor pass.
			if (deleteLocally(selectedLocations)) {
				return LocationResult.SUCCESS;
			} else if (deleteProgress.isStarted()) {
				// Started but not completed and not canceled
				return LocationResult.SUCCESS;
			}

			final CountVisitor countVisitor = new CountVisitor();
			countVisitor.traverse(activity, selectedLocations);

			// A cancel during counting returns CANCELLED before anything is deleted.
			if (countVisitor.getProgress().isCancelled()) {
				return LocationResult.CANCELLED;
			}

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Progress progress = countVisitor.getProgress();

					dialog.setMaxLocations(progress.getTotalLocations());
					dialog.setMaxBytes(progress.getBytes());
					dialog.enableContent();
				}
			});

			deleteVisitor.traverse(activity, selectedLocations);

			return LocationResult.SUCCESS;
		} catch (DropboxUnlinkedException e) {
			// Only DropboxUnlinkedException is caught; it cancels progress and ends as CANCELLED,
			// so the base class still refreshes the panel.
			deleteProgress.cancel();
			return LocationResult.CANCELLED;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

		if (dialog == null || deleteProgress == null || !deleteProgress.isStarted() || deleteProgress.isCancelled()) {
			return;
		}

		dialog.setTitle(Messages.progress(activity, R.string.dialog_delete_progress_title));
		dialog.updateProgress(deleteProgress);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// No dialog was shown for an empty selection.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// This runs after super has refreshed the panel. For a search view, the search is cleared
		// and the panel goes back, dropping its forward history.
		if (currentLocation instanceof SearchLocation) {
			SearchLocation.clear(activity);
			activity.getPanel().navigateBackAndRemoveFuture();
		}
	}

	private boolean deleteLocally(final Location[] selectedLocations) {

		Check.notNull(selectedLocations);

		for (int i = 0; i < selectedLocations.length; i++) {
			if (!selectedLocations[i].canDeleteFolders()) {
				return false;
			}
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The local path counts entries only, so the byte maximum is zero.
				dialog.setMaxLocations(selectedLocations.length);
				dialog.setMaxBytes(0);
				dialog.enableContent();
			}
		});

		deleteProgress.start();

		for (int i = 0; i < selectedLocations.length; i++) {

			if (deleteProgress.isCancelled()) {
				return true;
			}

			Location selected = selectedLocations[i];
			deleteProgress.setLastLocation(selected);

			final int result = selected.delete();
			// Every result, including SUCCESS, is passed to UI.showToast.
			UI.showToast(activity, result);
			// The first failure cancels progress and stops the loop. Earlier entries stay deleted
			// and later ones are left untouched; a failure at the second of three entries, for
			// example, leaves the third in place.
			if (result != LocationResult.SUCCESS) {
				deleteProgress.cancel();
				return true;
			}

			// An entry is counted as processed only after its delete returned SUCCESS.
			deleteProgress.process(selected);
		}

		return false;
	}

}
