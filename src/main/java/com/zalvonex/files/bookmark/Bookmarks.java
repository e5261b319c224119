package com.zalvonex.files.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;

import java.util.ArrayList;
import java.util.List;

/** CRUD operations on bookmarks stored in the shared preferences. */
public class Bookmarks {
	public static final String EXTRA_PATH = "path";
	private static final String PREFERENCES_NAME = "com.zalvonex.files.bookmarks";
	private static final String CREATED_KEY = "created";
	private static final String CAPTION_PATH_SEPARATOR = "&&&&&";

	private Bookmarks() {
	}

	/** Retrives all the bookmarks from the storage. */
	public static List<Bookmark> getAll(final Context context) {
		Check.notNull(context);

		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Check the creation
		if (!prefs.contains(CREATED_KEY)) {
			// Create bookmarks
			final List<Bookmark> bookmarks = createDefaultBookmarks(context);
			save(context, bookmarks);
			// If the commit did not store the flag, the defaults are returned from memory and
			// creation is retried on the next call.
			if (!prefs.contains(CREATED_KEY)) {
				Log.error("Could not create the preferences file to store bookmarks.");
				return bookmarks;
			}
		}

		// Create the result list
		final int size = prefs.getAll().size();
		final List<Bookmark> result = new ArrayList<Bookmark>(size);
		boolean resave = false;
		// The stored entries are the CREATED_KEY flag plus one string per bookmark under keys "0"
		// to "n-1", so size - 1 is the bookmark count. For example, 7 entries mean bookmarks 0 to
		// 5.
		for (int i = 0; i < size - 1; i++) {
			// Get the actual data
			final String key = String.valueOf(i);
			final String value = prefs.getString(key, null);
			if (value == null) {
				Log.warn("Missing bookmark: #%d", i);
				continue;
			}
			final String[] tokens = value.split(CAPTION_PATH_SEPARATOR);
			// Captions containing the separator split into more than two tokens and are skipped.
			if (tokens.length != 2) {
				Log.warn("Invalid bookmark: #%d, value: %s", i, value);
				continue;
			}

			// Get the values
			final String caption = tokens[0];
			String path = tokens[1];

			// Sanity-check the values
			if (path.length() == 0) {
				Log.warn("Empty path, value: %s", value);
				continue;
			}
			// Paths without a known location id are stored as local paths, e.g. "/sdcard/x"
			// becomes "local:/sdcard/x", and the whole list is rewritten.
			if (path.startsWith("/") || !Locations.startsWithValidId(path)) {
				path = "local:" + path;
				resave = true;
			}

			// Add it to the list
			final Bookmark bookmark = new Bookmark(caption, path);
			result.add(bookmark);
		}

		// If there is something invalid, save it again
		if (resave) {
			save(context, result);
		}
		return result;
	}

	/** Adds a bookmark. */
	public static void add(final Context context, final String caption, final Location path) {
		Check.notNull(context);
		Check.notNull(caption);
		Check.notNull(path);

		// Do not create bookmarks for files
		if (!path.isDirectory()) {
			return;
		}

		// Do not create a bookmark for already existing location
		final List<Bookmark> all = getAll(context);
		final Bookmark alreadyExists = find(all, path);
		// A location already bookmarked, by exact marshalled-string match, is not added again.
		if (alreadyExists != null) {
			return;
		}

		// Create and save bookmarks
		final String marshalledLocation = Locations.marshall(path);
		final Bookmark bookmark = new Bookmark(caption, marshalledLocation);
		all.add(bookmark);
		save(context, all);
	}

	/** Deletes a bookmark. */
	public static void delete(final Context context, final int position) {
		Check.notNull(context);
		// Out-of-range positions are logged and leave storage untouched.
		if (position < 0) {
			Log.warn("Cannot delete, invalid index: %d", position);
			return;
		}

		List<Bookmark> all = getAll(context);
		final int size = all.size();
		if (size <= position) {
			Log.warn("Cannot delete, invalid index: %d, size: %d", position, size);
			return;
		}

		all.remove(position);
		save(context, all);
	}

	/** Renames a bookmark. */
	public static void rename(final Context context, final int position, final String newCaption) {
		Check.notNull(context);
		Check.notNegative(position);
		Check.notNull(newCaption);

		// Get all bookmarks from the storage
		final List<Bookmark> all = Bookmarks.getAll(context);

		// Check whether the selected bookmark should exist
		if (position > all.size() - 1) {
			return;
		}

		// Replace the one
		final Bookmark oldBookmark = all.remove(position);
		final String marshalledLocation = oldBookmark.getMarshalledLocation();
		final Bookmark newBookmark = new Bookmark(newCaption, marshalledLocation);
		// Removing and reinserting at the same index keeps the bookmark's place and location.
		all.add(position, newBookmark);

		// Save the bookmarks
		save(context, all);
	}

	/** Moves a bookmark up the list. */
	public static void moveUp(final Context context, final int position) {
		Check.notNull(context);
		Check.notNegative(position);
		if (position == 0) {
			return;
		}
		try {
			final List<Bookmark> all = getAll(context);
			// A position past the end throws here and is ignored without saving.
			final Bookmark bookmark = all.remove(position);
			all.add(position - 1, bookmark);
			save(context, all);
		} catch (final IndexOutOfBoundsException e) {
			// Do nothing when there is no possibility to move the selected bookmark
		}
	}

	/** Moves a bookmark down the list. */
	public static void moveDown(final Context context, final int position) {
		Check.notNull(context);
		Check.notNegative(position);
		try {
			final List<Bookmark> all = getAll(context);
			// Moving the last bookmark down throws IndexOutOfBoundsException at add, since
			// position + 1 exceeds the shortened list; nothing is saved.
			if (position > all.size() - 1) {
				return;
			}
			final Bookmark bookmark = all.remove(position);
			all.add(position + 1, bookmark);
			save(context, all);
		} catch (final IndexOutOfBoundsException e) {
			// Do nothing when there is no possibility to move the selected bookmark
		}
	}

	/**
	 * Finds the path in the list of default bookmarks, returns its caption or the display name of the path if it is
	 * not found.
	 */
	public static String getDefaultCaption(final Context context, final Location path) {
		Check.notNull(context);
		Check.notNull(path);

		// Get the bookmarks
		final List<Bookmark> all = createDefaultBookmarks(context);

		// Find the requested bookmark
		final Bookmark bookmark = Bookmarks.find(all, path);
		// Only the default bookmarks are searched, so a renamed stored caption is never returned;
		// unmatched paths use the display name.
		if (bookmark == null) {
			return path.getDisplayName(context, false);
		}
		final String caption = bookmark.getCaption();
		return caption;
	}

	/** Get the default bookmark that is identified by the desired path. */
	public static Bookmark findByPath(Context context, Location path) {
		if (path == null) {
			return null;
		}

		// Searches the default bookmarks only; null for a null path or when no default matches.
		List<Bookmark> bookmarks = createDefaultBookmarks(context);
		return Bookmarks.find(bookmarks, path);
	}

	/** Finds the index of the bookmark that points to the desired location. */
	public static int findIndex(final List<Bookmark> bookmarks, final Location location) {
		Check.notNull(bookmarks);
		Check.notNull(location);
		final String marshalledLocation = Locations.marshall(location);
		// A location that cannot be marshalled matches nothing.
		if (marshalledLocation == null) {
			return -1;
		}
		// Iterate through all bookmarks to see if the locations are equal
		for (int i = 0; i < bookmarks.size(); i++) {
			final Bookmark bookmark = bookmarks.get(i);
			String bookmarked = bookmark.getMarshalledLocation();
			if (marshalledLocation.equals(bookmarked)) {
				return i;
			}
		}
		return -1;
	}

	/** Finds the bookmark that points to the desired location. */
	public static Bookmark find(final List<Bookmark> bookmarks, final Location location) {
		Check.notNull(bookmarks);
		Check.notNull(location);
		int index = findIndex(bookmarks, location);
		if (index < 0) {
			return null;
		} else {
			return bookmarks.get(index);
		}
	}

	/** Stores the bookmarks in the shared preferences. */
	private static void save(final Context context, final List<Bookmark> bookmarks) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = prefs.edit();

		// Delete all previous data, then enable the check
		prefsEditor.clear();
		// Clearing first removes keys left over from a longer list, and the flag keeps the size -
		// 1 count in getAll right.
		prefsEditor.putBoolean(CREATED_KEY, true);

		// Store the new values
		for (int i = 0; i < bookmarks.size(); i++) {
			// Create the new data
			final Bookmark bookmark = bookmarks.get(i);
			final String value = bookmark.getCaption() + CAPTION_PATH_SEPARATOR + bookmark.getMarshalledLocation();
			prefsEditor.putString(String.valueOf(i), value);
		}

		// Commit the changes
		prefsEditor.commit();
	}

	private static List<Bookmark> createDefaultBookmarks(Context context) {
		// Six entries; the first run stores this list as the user's bookmarks.
		final List<Bookmark> result = new ArrayList<Bookmark>(6);

		result.add(createBookmark(context, R.string.local_name_sdcard, "local:/mnt/sdcard"));
		result.add(createBookmark(context, R.string.bookmark_caption_system, "local:/system"));
		result.add(createBookmark(context, R.string.bookmark_caption_gallery, "local:/mnt/sdcard/DCIM"));
		result.add(createBookmark(context, R.string.bookmark_caption_download, "local:/mnt/sdcard/Download"));
		result.add(createBookmark(context, R.string.bookmark_caption_music, "local:/mnt/sdcard/Music"));
		result.add(createBookmark(context, R.string.bookmark_caption_movies, "local:/mnt/sdcard/Movies"));

		return result;
	}

	/** Creates a bookmark object by getting the caption from the resources. */
	private static Bookmark createBookmark(final Context context, final int captionId, final String path) {
		final String caption = context.getResources().getString(captionId);
		final Bookmark bookmark = new Bookmark(caption, path);
		return bookmark;
	}
}
