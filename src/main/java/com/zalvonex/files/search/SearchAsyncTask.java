/*
 * Runs a file search in the background. The constructor builds a SearchVisitor and shows a
 * SearchProgressDialog tied to the visitor's Progress. doInBackground walks the chosen location,
 * and onProgressUpdate copies the current folder, the scanned counts and the match count into the
 * dialog. When the walk ends without cancellation, onPostExecute stores the matches through
 * SearchLocation.save and switches the panel to the search results.
 */
package com.zalvonex.files.search;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zalvonex.android.ui.Keyboard;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.task.AbstractFileAsyncTask;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.search.SearchLocation;

/**
 * Receives the search request (user filter) and starts searching.
 * Executed as an Android async task.
 */
public class SearchAsyncTask extends AbstractFileAsyncTask {
	
	private final SearchVisitor searchVisitor;
	private final com.zalvonex.vfs.Progress searchProgress;
	private final SearchProgressDialog dialog;
	private final TextView currentFolderView;
	private final TextView scannedView;
	private final TextView foundView;

	public SearchAsyncTask(final FilesActivity activity, final String query, final int searchType) {
		super(activity);
		// The anonymous subclass hides the soft keyboard once the visitor reports completion.
		searchVisitor = new SearchVisitor(activity, query, searchType) {

			@Override
			protected void onCompleted() {
				Keyboard.hide(activity);
			}
		};
		searchProgress = searchVisitor.getProgress();
		dialog = new SearchProgressDialog(activity, searchProgress);
		// show() returns only after the dialog is on screen, so the three views below are looked
		// up in an already inflated dialog.
		dialog.show(activity);
		final AlertDialog d = dialog.getDialog();
		currentFolderView = (TextView) d.findViewById(R.id.currentFolder);
		scannedView = (TextView) d.findViewById(R.id.scanned);
		foundView = (TextView) d.findViewById(R.id.found);
	}

	@Override
	protected Integer doInBackground(final Location ... locations) {
		// Only the first location is searched; any further arguments are ignored.
		final Location location = locations[0];
		searchVisitor.traverse(activity, location);
		// One last update after the walk, so the dialog shows the final counts.
		publishProgress();
		return LocationResult.SUCCESS;
	}

	@Override
	protected void onProgressUpdate(final Void ... values) {
		// Skips refreshing before the visitor has started or after Cancel was pressed.
		if(dialog == null || searchProgress == null || !searchProgress.isStarted() || searchProgress.isCancelled()) {
			return;
		}
		
		dialog.getDialog().setTitle(Messages.progress(activity, R.string.dialog_search_progress_title));

		final Location currentLocation = searchProgress.getLastLocation();
		currentFolderView.setText(currentLocation == null ? "" : currentLocation.getDisplayName(activity, true));
		final int folders = searchProgress.getProcessedFolders();
		final int files = searchProgress.getProcessedFiles();
		final CharSequence content = Messages.formatItems(activity, folders, files);
		scannedView.setText(content);
		final int count = searchVisitor.result.size();
		final String string = activity.getResources().getQuantityString(R.plurals.files, count, count);
		foundView.setText(string);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		// Stops the progress ticker.
		super.onPostExecute(result);
		// A cancelled search saves nothing; its dialog was already closed by the Cancel button,
		// since AlertDialog buttons dismiss the dialog.
		if(searchProgress.isCancelled()) {
			return;
		}

		SearchLocation.save(activity, searchVisitor.result);
		
		// Dismissing the dialog and showing the results run on the UI thread, and the panel is
		// switched only after the results were saved above.
		activity.runOnUiThread(new Runnable() {

			public void run() {
			    dialog.getDialog().dismiss();
                activity.getPanel().showSearchResults(0);
			}
		});
	}
}
