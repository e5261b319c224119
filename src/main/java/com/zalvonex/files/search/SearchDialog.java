/*
 * Builds the search dialog with a filename field, a file-type spinner and a search-path spinner,
 * and on OK turns the choices into a SearchAsyncTask run on the chosen Location. onCreateDialog
 * only creates the shell with placeholder buttons. onPrepareDialog must run before each display to
 * fill the spinners and install the OK listener, which keeps the bookmark list read at that
 * moment. The path spinner holds an optional current-folder entry, then the root, then one caption
 * per bookmark, and getLocation maps a selected position back through that same order.
 */
package com.zalvonex.files.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.Bookmark;
import com.zalvonex.files.bookmark.Bookmarks;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.root.RootLocation;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides method to create and show the Search dialog.
 */
public final class SearchDialog {

	private SearchDialog() {
	}

    /**
     * Creates the dialog box.
     * @param activity the main activity.
     * @return the dialog box.
     */
	public static Dialog onCreateDialog(final FilesActivity activity) {
		Check.notNull(activity);

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_search_title);
		// The OK listener is null here and is replaced in onPrepareDialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);
		final View layout = activity.getLayoutInflater().inflate(R.layout.dialog_search, null, false);
		builder.setView(layout);
		final Dialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Code that is executed right before showing the pre-initialized
	 * dialog created by {@link #onCreateDialog(FilesActivity)}.
	 *
	 * @param activity - the main activity.
	 * @param dialog - the dialog.
	 */
	public static void onPrepareDialog(final FilesActivity activity, final Dialog dialog) {
		Check.notNull(activity);
		Check.notNull(dialog);

		final EditText filenameView = (EditText) dialog.findViewById(R.id.filename);

		// Initialize the spinner with search types.
		final Spinner searchTypeSpinner = (Spinner) dialog.findViewById(R.id.file_type);
		// Positions in this array are later used directly as SearchTypes values, so its order must
		// follow those constants from EVERYTHING (0) to ARCHIVES (5).
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.file_types, R.layout.search_spinner_item);
		adapter.setDropDownViewResource(R.layout.search_spinner_dropdown);
		searchTypeSpinner.setAdapter(adapter);

		// Initialize the spinner with paths to search in.
		final Spinner searchPathSpinner = (Spinner) dialog.findViewById(R.id.path);
		final Resources resources = activity.getResources();
		final boolean isSearch = isSearch(activity);
		final List<Bookmark> bookmarks = Bookmarks.getAll(activity);
		final List<String> bookmarkCaptions = getBookmarkCaptions(bookmarks);
		final List<String> spinnerVariants = new ArrayList<String>();
		// When the current location is already a search result list, the current-folder entry is
		// left out, which shifts every later position down by one.
		if(!isSearch) {
			spinnerVariants.add(resources.getString(R.string.dialog_search_path_current));
		}
		spinnerVariants.add(resources.getString(R.string.dialog_search_path_root));
		// Add bookmarks.
		spinnerVariants.addAll(bookmarkCaptions);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.search_spinner_item, spinnerVariants);
		spinnerAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown);
		searchPathSpinner.setAdapter(spinnerAdapter);

		((AlertDialog)dialog).setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    // Runs on OK: reads the query, type and path, closes the dialog and starts the
                    // search task.
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                        	
                        	// The query is passed as typed; an empty one matches every file of the
                        	// chosen type, because every path contains the empty string.
                        	final String query = filenameView.getText().toString();

                            int searchType = searchTypeSpinner.getSelectedItemPosition();
                            // A position that is not a search type, such as -1 when nothing is
                            // selected, falls back to searching everything.
                            if(!SearchTypes.isValid(searchType)) {
                            	searchType = SearchTypes.EVERYTHING;
                            }

                            final int searchPath = searchPathSpinner.getSelectedItemPosition();
                            
                            final Location location = getLocation(activity, bookmarks, searchPath, isSearch);

                            // The dialog closes even when no location could be resolved.
                            dialog.dismiss();

                            if(location == null) {
                            	return;
                            }

                            // The task constructor shows the progress dialog, and execute then
                            // starts the walk on the given location.
                            final SearchAsyncTask searchTask = new SearchAsyncTask(activity, query, searchType);
                            searchTask.execute(location);
                        } catch (final Exception e) {
                            Log.warn("Could not save the sorting settings.", e);
                        }
                    }
                });
		
		final ArrayAdapter<String> variantAdapter = new ArrayAdapter<String>(activity, R.layout.search_spinner_item, spinnerVariants);
		variantAdapter.setDropDownViewResource(R.layout.search_spinner_dropdown);
	}

	/**
	 * True when the location shown now is a search result list.
	 */
	private static boolean isSearch(final FilesActivity activity) {
		Check.notNull(activity);
		
		final Location currentLocation = HistoryUtil.getCurrentLocation(activity);
		final boolean inSearch = currentLocation instanceof SearchLocation;
		return inSearch;
	}

	private static Location getLocation(final FilesActivity activity, final List<Bookmark> bookmarks, int position, final boolean isSearch) {
		Check.notNull(activity);
		Check.notNull(bookmarks);
		Check.notNegative(position);
		
        try {
        	// Mapping outside search: 0 is the current location, 1 the root, and 2 and up are
        	// bookmarks. Inside search: 0 is the root, and 1 and up are bookmarks.
        	if(!isSearch && position == 0) {
        		// current location
        		return HistoryUtil.getCurrentLocation(activity);
        	}
        	if(isSearch && position == 0 || !isSearch && position == 1) {
        		// root
        		return RootLocation.getInstance();
        	}
        	
        	// For example, outside search position 3 becomes bookmark index 1.
        	position -= isSearch ? 1 : 2;
        	return bookmarks.get(position).getLocation();
		} catch (final Exception e) {
			Log.info("BUG: the selected bookmark is invalid, index: " + position + ", size: " + bookmarks.size());
			return RootLocation.getInstance();
		}
	}

	private static List<String> getBookmarkCaptions(final List<Bookmark> bookmarks) {
		final List<String> captions;
		// Null or empty input yields an empty list, so only the fixed entries appear in the
		// spinner.
		if(bookmarks == null || bookmarks.size() == 0) {
			captions = Collections.emptyList();
		} else {
			captions = new ArrayList<String>(bookmarks.size());
			for(int i = 0; i < bookmarks.size(); i ++) {
				final Bookmark bookmark = bookmarks.get(i);
				captions.add(bookmark.getCaption());
			}
		}
		return captions;
	}
}
