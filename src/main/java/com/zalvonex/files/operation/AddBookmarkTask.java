/*
 * Adds a location as a bookmark on a background thread, then refreshes the bookmark fragment so
 * the list shows it. Callers use run, which builds and starts the task after the constructor
 * rejects null arguments. Files are skipped silently, and any failure is logged rather than
 * thrown.
 */
package com.zalvonex.files.operation;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.bookmark.Bookmarks;
import com.zalvonex.vfs.Location;

public class AddBookmarkTask extends AsyncTask<Void, Void, Void> {

  @NonNull
  private final Location location;

  @NonNull
  private final FragmentActivity activity;

  private AddBookmarkTask(@NonNull final Location location, @NonNull final FragmentActivity activity) {
    super();
    Check.notNull(location);
    Check.notNull(activity);
    this.location = location;
    this.activity = activity;
  }

  public static void run(@NonNull final Location location, @NonNull final FragmentActivity activity) {
    new AddBookmarkTask(location, activity).execute();
  }

  @Override
  protected @Nullable Void doInBackground(final Void... params) {
    try {
      // Only folders become bookmarks; a file location returns with nothing saved.
      if (!location.isDirectory()) {
        return null;
      }
      // The caption is derived from the activity and location, so the caller never supplies a
      // name.
      final String caption = Bookmarks.getDefaultCaption(activity, location);
      Bookmarks.add(activity, caption, location);
      Analytics.onEvent("task", "bookmark", "bookmark_added");
      ((BookmarkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment)).refresh();
    } catch (final Exception e) {
      // Catching every Exception also covers a missing bookmark fragment, because a null lookup
      // result would throw when refresh is called.
      Log.error("Could not add a bookmark.", e);
    }
    return null;
  }

}
