/*
 * Feeds a list view with bookmark rows. setBookmarks installs the list, and getCount and getItem
 * read it with null and range guards. getView fills a reused or newly inflated checkable row with
 * an icon, the caption and a check mark. The icon is chosen from the bookmark's location class,
 * and the check mark is set when that location matches the activity history's current one. Each
 * row stores its Bookmark as the view tag so context menu handlers can recover it.
 */
package com.zalvonex.files.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.ui.CheckableLinearLayout;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.History;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.local.LocalLocation;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
	private final FilesActivity activity;
	private final LayoutInflater inflater;
	/**
	 * Null until setBookmarks is first called; every reader treats null as an empty list.
	 */
	private List<Bookmark> bookmarks;
	private final boolean isTablet;

	public BookmarkAdapter(final FilesActivity activity) {
		Check.notNull(activity);
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isTablet = Device.isTablet(activity);
	}

	/**
	 * Keeps the given list reference as is; the caller must still call notifyDataSetChanged for
	 * the view to redraw.
	 */
	public synchronized void setBookmarks(final List<Bookmark> bookmarks) {
		Check.notNull(bookmarks);
		this.bookmarks = bookmarks;
	}

	@Override
	public int getCount() {
		return (bookmarks == null) ? 0 : bookmarks.size();
	}

	@Override
	public Bookmark getItem(final int position) {
		if (bookmarks == null) {
			return null;
		}
		// Out-of-range positions give null instead of throwing, so getView can draw a blank row.
		if (position < 0 || position >= bookmarks.size()) {
			return null;
		}
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the ID, so an ID follows the slot, not the bookmark, when the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Initialize the UI
		final CheckableLinearLayout layout;
		// A recycled view of any other type is ignored and a fresh row is inflated; passing false
		// leaves attaching the row to the list itself.
		if (view instanceof CheckableLinearLayout) {
			// Reuse the view
			layout = (CheckableLinearLayout) view;
		} else {
			// Inflate a new view
			layout = (CheckableLinearLayout) inflater.inflate(R.layout.item_bookmark, parent, false);
		}

		// Find the elements
		final ImageView icon = (ImageView) layout.findViewById(R.id.bookmark_icon);
		final TextView label = (TextView) layout.findViewById(R.id.bookmark_label);

		// Set data
		final Bookmark bookmark = getItem(position);
		if (bookmark == null) {
			icon.setImageResource(R.drawable.mime_default_bw);
			label.setText("");
		} else {
			// Store the bookmark within the tag for further access
			layout.setTag(bookmark);

			// Set the icon and the label
			icon.setImageResource(getIconResourceId(activity, bookmark, isTablet));
			label.setText(bookmark.getCaption());

			// Set the check according to the location
			try {
				// Any failure to unmarshall the location leaves the row unchecked rather than
				// breaking the draw.
				final Location location = bookmark.getLocation();
				layout.setChecked(sameAsCurrentLocation(location));
			} catch (final Exception e) {
				layout.setChecked(false);
			}
		}

		return layout;
	}

	/** Returns the proper bookmark icon for this bookmark data. */
	private static int getIconResourceId(Context context, Bookmark bookmark, boolean isTablet) {
		Check.notNull(context);
		Check.notNull(bookmark);

		Class<LocalLocation> localClass = LocalLocation.class;
		// The class is derived from the marshalled string alone, so nothing is unmarshalled here.
		// LocalLocation subclasses get the SD icon sized for tablet or phone, Dropbox locations
		// get the Dropbox icon, and everything else gets the default icon.
		Class<?> locationClass = Locations.getSupportedClass(bookmark.getMarshalledLocation());

		if (localClass.isAssignableFrom(locationClass)) {
			return isTablet ? R.drawable.mime_sd_tablet_bw : R.drawable.mime_sd_phone_bw;
		}
		if (DropboxLocation.class.isAssignableFrom(locationClass)) {
			return R.drawable.mime_dropbox_bw;
		}

		// Default
		return R.drawable.mime_default_bw;
	}

	/** Returns true if the current location is the same as the given source. */
	private boolean sameAsCurrentLocation(final Location source) {
		try {
			final History history = activity.getHistory();
			// A missing history counts as not current; errors are logged and also count as false.
			return history != null && history.sameAsCurrent(source);
		} catch (final Exception e) {
			Log.error("Could not check the current location", e);
			return false;
		}
	}
}
