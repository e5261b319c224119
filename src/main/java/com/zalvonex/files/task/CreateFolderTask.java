/*
 * Creates a folder with the given name inside the current history location on a background thread
 * and reports the outcome with a toast. doInBackground stores the new child in newFolder and
 * returns a LocationResult code. onPostExecute picks a toast by that code and refreshes the panel
 * only on SUCCESS.
 */
package com.zalvonex.files.task;

import android.os.AsyncTask;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

public class CreateFolderTask extends AsyncTask<Void, Void, Integer> {

	private final FilesActivity activity;

	private final CharSequence name;

	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask's ordering makes the write
	 * visible there.
	 */
	private Location newFolder;

	public CreateFolderTask(FilesActivity activity, CharSequence name) {

		Check.notNull(activity);
		Check.notNull(name);

		this.activity = activity;
		this.name = name;
	}

	@Override
	protected Integer doInBackground(Void... args) {

		try {
			newFolder = HistoryUtil.getCurrentLocation(activity).getChild(name.toString());
			// newFolder stays null here, so FAILURE in onPostExecute shows no toast.
			if (newFolder == null) {
				return LocationResult.FAILURE;
			}

			// The result of mkdirs is returned unchanged; onPostExecute treats EXISTS as "already
			// exists".
			return newFolder.mkdirs();
		} catch (LocationException e) {
			// The exception's own code goes to onPostExecute; if getChild threw, newFolder is
			// null, so the SUCCESS, EXISTS and FAILURE cases show no toast.
			return e.result;
		} catch (DropboxUnlinkedException e) {
			return LocationResult.CANCELLED;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {

		Check.notNull(result);

		switch (result) {

			case LocationResult.SUCCESS:
				if (newFolder != null) {
					Toasts.CreateFolder.showSuccess(activity, newFolder);
					activity.getPanel().refresh();
				}
				break;
			case LocationResult.EXISTS:
				if (newFolder != null) {
					Toasts.CreateFolder.showAlreadyExists(activity, newFolder);
				}
				break;
			case LocationResult.FAILURE:
				if (newFolder != null) {
					Toasts.CreateFolder.showCouldNotCreate(activity, newFolder);
				}
				break;
			default:
				// Codes other than the three above, such as CANCELLED from an unlinked Dropbox,
				// are passed to UI.showToast.
				UI.showToast(activity, result.intValue());
		}
	}
}
