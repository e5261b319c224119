package com.zalvonex.files.task;

import android.os.AsyncTask;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

/**
 * Creates a folder called name under the current location and reports the result as a toast.
 */
public class CreateFolderTask extends AsyncTask<Void, Void, Integer> {

	private final FilesActivity activity;

	private final CharSequence name;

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
			// newFolder stays null here, so case 2 in onPostExecute shows no toast.
			if (newFolder == null) {
				return 2;
			}

			// The result of mkdirs is returned unchanged; onPostExecute treats 6 as "already
			// exists".
			return newFolder.mkdirs();
		} catch (LocationException e) {
			return e.result;
		} catch (DropboxUnlinkedException e) {
			return 5;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {

		Check.notNull(result);

		// Only success refreshes the panel; any code not listed goes to the generic toast.
		switch (result) {

			case 1:
				if (newFolder != null) {
					Toasts.CreateFolder.showSuccess(activity, newFolder);
					activity.getPanel().refresh();
				}
				break;
			case 6:
				if (newFolder != null) {
					Toasts.CreateFolder.showAlreadyExists(activity, newFolder);
				}
				break;
			case 2:
				if (newFolder != null) {
					Toasts.CreateFolder.showCouldNotCreate(activity, newFolder);
				}
				break;
			default:
				UI.showToast(activity, result.intValue());
		}
	}
}
