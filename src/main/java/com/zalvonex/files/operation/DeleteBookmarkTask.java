/*
 * Deletes the bookmark at a list position on a background thread, then refreshes the fragment
 * showing bookmarks. run builds and starts the task after the constructor rejects a null fragment
 * or a negative position. Failures are logged, not rethrown.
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

public class DeleteBookmarkTask extends AsyncTask<Void, Void, Void> {

  @NonNull
  private final BookmarkFragment fragment;

  private final int position;

  private DeleteBookmarkTask(@NonNull final BookmarkFragment fragment, final int position) {
    super();
    Check.notNull(fragment);
    Check.notNegative(position);
    this.fragment = fragment;
    this.position = position;
  }

  public static void run(@NonNull final BookmarkFragment fragment, final int position) {
    new DeleteBookmarkTask(fragment, position).execute();
  }

  @Override
  protected @Nullable Void doInBackground(final Void... params) {
    try {
      Bookmarks.delete(fragment.getActivity(), position);
      // Refresh follows the delete so the list drops the removed row; if the delete throws,
      // neither the refresh nor the analytics event happens.
      fragment.refresh();
      Analytics.onEvent("task", "bookmark", "bookmark_deleted");
    } catch (final Exception e) {
      Log.error("Could not delete a bookmark.", e);
    }
    return null;
  }

}
