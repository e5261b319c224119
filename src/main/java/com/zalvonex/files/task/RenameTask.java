/*
 * Renames one location to a new name on a background thread, then shows a toast for the outcome
 * and refreshes the activity's panel after a success.
 */
package com.zalvonex.files.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;

public class RenameTask extends AsyncTask<Void, Void, Integer> {

	private final FilesActivity activity;
	private final Location sourceLocation;
	private final String destinationName;

	public RenameTask(final FilesActivity activity, final Location sourceLocation, final CharSequence destinationName) {
		Check.notNull(activity);
		Check.notNull(sourceLocation);
		// An empty name is rejected when the task is built. The name is kept as a String.
		Check.notEmpty(destinationName);

		this.activity = activity;
		this.sourceLocation = sourceLocation;
		this.destinationName = destinationName.toString();
	}

	@Override
	protected Integer doInBackground(final Void... params) {
		try {
			// The rename result code is passed unchanged to onPostExecute.
			return sourceLocation.rename(destinationName);
		} catch (final DropboxUnlinkedException e) {
			// CANCELLED is not toasted by onPostExecute.
			return LocationResult.CANCELLED;
		}
	}

	@Override
	protected void onPostExecute(final Integer result) {
		Check.notNull(result);
		// Only SUCCESS and FAILURE produce a toast. Any other result shows nothing here.
		if (result == LocationResult.SUCCESS) {
			// The plural message is formatted for a count of one.
			final String message = activity.getResources().getQuantityString(R.plurals.toast_successfully_renamed, 1, 1);
			Toasts.show(activity, message, Toast.LENGTH_LONG);
			activity.getPanel().refresh();
		}
		if (result == LocationResult.FAILURE) {
			// The failure message names both the current display name and the requested name.
			final String name = sourceLocation.getDisplayName(activity, false);
			final String message = activity.getResources().getString(R.string.toast_could_not_rename, name,
					destinationName);
			Toasts.show(activity, message, Toast.LENGTH_LONG);
		}
	}

}
