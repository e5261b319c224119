/*
 * Shows the bookmark list in the sliding side pane and opens bookmarks in the activity's panel.
 * onCreateView creates the adapter before onActivityCreated attaches it to the list, so that order
 * matters. A click or the Open menu item runs open on a worker thread. It checks the location and
 * either changes the panel's directory or shows a toast and refreshes; a click also closes the
 * pane about 250 ms later. Other context menu actions go to BookmarkMenu, and refresh reloads
 * stored bookmarks through an AsyncTask.
 */
package com.zalvonex.files.bookmark;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Toasts;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

import java.util.List;

/** The left side bookmark fragment. */
public class BookmarkFragment extends ListFragment {
	/**
	 * Created in onCreateView and null before that, which refresh checks.
	 */
	private BookmarkAdapter adapter;
	/**
	 * Looked up in the activity's layout, so it is null when that layout has no sliding pane;
	 * closing the pane is guarded for that.
	 */
	private SlidingPaneLayout slidingLayout;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Initialize the view
		final ListView listView = getListView();
		listView.setAdapter(adapter);
		// Single choice mode pairs with the checkable rows the adapter produces.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		registerForContextMenu(listView);

		// Initialize the panel layout
		slidingLayout = (SlidingPaneLayout) getActivity().findViewById(R.id.sliding_pane);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
		// Initialize the view
		final View view = inflater.inflate(R.layout.fragment_bookmark, viewGroup, false);

		// Create the adapter
		adapter = new BookmarkAdapter((FilesActivity) getActivity());

		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		BookmarkMenu.onCreateContextMenu(getActivity(), adapter, menu, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		// Only rows whose tag holds a Bookmark are handled; anything else returns false so the
		// event is not consumed.
		final Object viewTag = menuInfo.targetView.getTag();
		if (!(viewTag instanceof Bookmark)) {
			return false;
		}

		final Bookmark bookmark = (Bookmark) viewTag;
		// Open is handled here because it needs the private open method; every other item goes to
		// BookmarkMenu with the adapter position.
		final boolean isOpen = menuItem.getItemId() == R.id.menu_open;
		if (isOpen) {
			open(bookmark);
			return true;
		}

		return BookmarkMenu.onContextItemSelected(menuItem, this, bookmark, menuInfo.position);
	}

	@Override
	public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		System.gc();

		// Open the bookmark
		final Bookmark bookmark = (Bookmark) listView.getAdapter().getItem(position);
		// Opening starts first; the pane closes 250 ms later from a separate thread, so the UI
		// thread is never blocked by the sleep.
		open(bookmark);

		// Close the panel after a little while
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					// Cannot handle interruption here, just continue
				}

				// Detached meanwhile, e.g. by a rotation: there is no pane to close.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null when the layout has no sliding pane or onActivityCreated has not
						// run.
						if (slidingLayout != null) {
							slidingLayout.closePane();
						}
					}
				});
			}
		}).start();
	}

	/** Refresh the bookmark list. */
	public void refresh() {
		// There is nothing to fill before onCreateView creates the adapter or after the fragment
		// is detached.
		if (adapter == null) {
			return;
		}
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		// Posting to the UI thread lets refresh be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The task is created on the UI thread; the list loads in the background, and the
				// adapter takes it and notifyDataSetChanged runs back on the UI thread in
				// onPostExecute.
				new AsyncTask<Void, Void, List<Bookmark>>() {
					@Override
					protected List<Bookmark> doInBackground(Void... params) {
						try {
							// getActivity is read again on the worker thread; any exception while
							// loading is logged and turns into null.
							return Bookmarks.getAll(getActivity());
						} catch (Exception e) {
							Log.error("Could not update the bookmark fragment", e);
						}
						return null;
					}

					@Override
					protected void onPostExecute(List<Bookmark> bookmarks) {
						// On a null result the old list is kept, but the view is still redrawn.
						if (bookmarks != null) {
							adapter.setBookmarks(bookmarks);
						}
						adapter.notifyDataSetChanged();
					}
				}.execute();
			}
		});
	}

	/** Opens the bookmark that is an existing folder. */
	private void open(final Bookmark bookmark) {
		Check.notNull(bookmark);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final FilesActivity activity = (FilesActivity) getActivity();
					final Location location = bookmark.getLocation();
					// A marshalled string that unmarshalls to null is only logged, with no toast.
					if (location == null) {
						Log.error("Bookmark location could not be unmarshalled (null)");
						return;
					} else if (!location.exists() || !location.isDirectory() || !location.isReadable()) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toasts.showCannotOpenFolderToast(activity, location);
								refresh();
							}
						});
					} else {
						// Only an existing, readable directory reaches chdir, which is called from
						// this worker thread.
						activity.getPanel().chdir(location, 0);
					}
				} catch (LocationException e) {
					// A LocationException clears the list selection and shows the error; an
					// unlinked Dropbox clears the selection without a toast.
					UI.clearChoices(getActivity(), getListView());
					UI.showToast(getActivity(), e);
				} catch (DropboxUnlinkedException e) {
					UI.clearChoices(getActivity(), getListView());
				}
			}
		}).start();
	}
}
