/*
 * Moves the bookmark at a position one place up on a background thread, then refreshes the
 * bookmark fragment. run builds and starts the task after the constructor rejects a negative
 * position or null fragment. Errors are logged instead of thrown.
 */
package com.zalvonex.files.operation;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.bookmark.Bookmarks;

public class MoveBookmarkUpTask extends AsyncTask<Void, Void, Void> {

  @NonNull
  private final BookmarkFragment fragment;

  private final int position;

  private MoveBookmarkUpTask(final int position, @NonNull final BookmarkFragment fragment) {
    super();
    Check.notNegative(position);
    Check.notNull(fragment);
    this.position = position;
    this.fragment = fragment;
  }

  public static void run(final int position, @NonNull final BookmarkFragment fragment) {
    new MoveBookmarkUpTask(position, fragment).execute();
  }

  @Override
  protected @Nullable Void doInBackground(final Void... params) {
    try {
      // The refresh runs only after the move returns, so the redrawn list shows the new order; any
      // exception skips the refresh and the analytics event.
      Bookmarks.moveUp(fragment.getActivity(), position);
      fragment.refresh();
      Analytics.onEvent("task", "bookmark", "bookmark_moved_up");
    } catch (final Exception e) {
      Log.error("Could not move up a bookmark.", e);
    }
    return null;
  }

}
