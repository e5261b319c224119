/*
 * Renames the bookmark at a position on a background thread, then refreshes the bookmark fragment
 * and, on the UI thread, the activity's file panel. run builds and starts the task after the
 * constructor rejects a negative position or a null caption or activity.
 */
package com.zalvonex.files.operation;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.bookmark.BookmarkFragment;
import com.zalvonex.files.bookmark.Bookmarks;

public class RenameBookmarkTask extends AsyncTask<Void, Void, Void> {

  @NonNull
  private final FilesActivity activity;

  private final int position;

  @NonNull
  private final String newCaption;

  private RenameBookmarkTask(final int position, @NonNull final String newCaption, @NonNull final FilesActivity activity) {
    super();
    Check.notNegative(position);
    // An empty caption passes this check; only null is refused.
    Check.notNull(newCaption);
    Check.notNull(activity);
    this.position = position;
    this.newCaption = newCaption;
    this.activity = activity;
  }

  public static void run(final int position, @NonNull final String newCaption, @NonNull final FilesActivity activity) {
    new RenameBookmarkTask(position, newCaption, activity).execute();
  }

  @Override
  protected @Nullable Void doInBackground(final Void... params) {
    // Unlike the other bookmark tasks, this body has no try block, so an exception from the rename
    // or the fragment lookup leaves the method.
    Bookmarks.rename(activity, position, newCaption);
    ((BookmarkFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bookmarkFragment)).refresh();
    // Only the panel refresh is posted to the UI thread, and it is queued after the rename has
    // been stored.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.getPanel().refresh();
      }
    });
    return null;
  }

}
