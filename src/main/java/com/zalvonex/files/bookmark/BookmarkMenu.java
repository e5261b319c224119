/*
 * Builds and dispatches the bookmark context menu used by BookmarkFragment. onCreateContextMenu
 * inflates the menu and titles it with the tagged bookmark's caption. It hides Move up on the
 * first row and Move down on the last. onContextItemSelected routes delete, move and rename to
 * their dialog or task, passing the list position.
 */
package com.zalvonex.files.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.Dialogs;
import com.zalvonex.files.dialog.RenameBookmarkDialog;
import com.zalvonex.files.operation.MoveBookmarkDownTask;
import com.zalvonex.files.operation.MoveBookmarkUpTask;

public final class BookmarkMenu {
	private BookmarkMenu() {
	}

	public static void onCreateContextMenu(final Activity activity, final ListAdapter adapter, ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
		// Inflate it
		activity.getMenuInflater().inflate(R.menu.bookmark_context, menu);
		// Any failure here, such as a row without a Bookmark tag, is logged, and the inflated menu
		// keeps all its items visible.
		try {
			// Get a few variables
			final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			final View targetView = adapterMenuInfo.targetView;
			final Bookmark bookmark = (Bookmark) targetView.getTag();
			final int position = adapterMenuInfo.position;
			// With a single bookmark, position 0 is both first and last, so both move items are
			// hidden.
			final int lastPosition = adapter.getCount() - 1;

			// Set the header
			menu.setHeaderTitle(bookmark.getCaption());

			// Hide menu elements that do not make sense
			if (position == 0) {
				menu.findItem(R.id.menu_move_up).setVisible(false);
			}
			if (position == lastPosition) {
				menu.findItem(R.id.menu_move_down).setVisible(false);
			}
		} catch (final Exception e) {
			Log.error("Could not initialize the bookmark context menu after creation.", e);
		}
	}

	public static boolean onContextItemSelected(final MenuItem menuItem, final BookmarkFragment fragment, final Bookmark bookmark, final int position) {
		Check.notNull(fragment);
		Check.notNull(menuItem);

		final Activity activity = fragment.getActivity();

		// Open never arrives here because the fragment handles it first; unknown ids still return
		// true, so the event counts as consumed.
		switch (menuItem.getItemId()) {
		case R.id.menu_delete:
			onMenuDelete(fragment, bookmark, position);
			return true;
		case R.id.menu_move_down:
			MoveBookmarkDownTask.run(position, fragment);
			return true;
		case R.id.menu_move_up:
			MoveBookmarkUpTask.run(position, fragment);
			return true;
		case R.id.menu_rename:
			// The bookmark and its position travel to the rename dialog in a bundle, shown through
			// the activity's dialog id.
			final Bundle arguments = RenameBookmarkDialog.createBundle(bookmark, position);
			activity.showDialog(R.id.dialog_rename_bookmark, arguments);
			return true;
		}
		return true;
	}

	private static void onMenuDelete(final BookmarkFragment fragment, Bookmark bookmark, final int position) {
		// This only opens a confirmation dialog; the analytics event is sent once that call
		// returns, and an exception from either step is logged.
		try {
			Dialogs.showDeleteBookmark(fragment, position, bookmark);
			Analytics.onEvent("ui_action", "menu", "bookmark_delete");
		} catch (final Exception e) {
			Log.error("Could not delete a bookmark.", e);
		}
	}
}
