/*
 * Static entry points for acting on files: opening a location, pasting the clipboard and showing
 * the detail, rename, folder, compress and uncompress dialogs. Opening branches by kind: folders
 * change the panel directory, non-local items go to a fetch task, and local files are picked,
 * unzipped or passed to a viewer through the intent from getOpenIntent. The dialog helpers post to
 * the UI thread, so background tasks can call them. paste chooses a move or copy task from the
 * clipboard state.
 */
package com.zalvonex.files.operation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.mime.Format;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilePicker;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.RequestCodes;
import com.zalvonex.files.clipboard.Clipboard;
import com.zalvonex.files.dialog.CompressZipDialog;
import com.zalvonex.files.dialog.CreateFolderDialog;
import com.zalvonex.files.dialog.RenameDialog;
import com.zalvonex.files.dialog.ShowDetailsDialog;
import com.zalvonex.files.dialog.UncompressZipDialog;
import com.zalvonex.files.task.CopyAsyncTask;
import com.zalvonex.files.task.FetchForOpenTask;
import com.zalvonex.files.task.MoveAsyncTask;
import com.zalvonex.files.utils.Detector;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.local.LocalLocation;

public final class Operations {

  private Operations() {}

  /**
   * open starts a viewer without expecting a result, while openWidget passes pickMode true so the
   * viewer is started for result under the widget request code.
   */
  public static void open(@NonNull final Location location, @NonNull final FilesActivity activity) {
    open(location, activity, false);
  }

  public static void openWidget(@NonNull final Location location, @NonNull final FilesActivity activity) {
    open(location, activity, true);
  }

  /**
   * The checks run in a fixed order: folder first, then non-local, then an existing local file. A
   * local location that is missing or is a folder does nothing.
   */
  private static void open(@NonNull final Location location, @NonNull final FilesActivity activity,
      final boolean pickMode) {
    Check.notNull(location);
    Check.notNull(activity);

    if (location.isDirectory()) {
      activity.getPanel().chdir(location, 0);
    } else if (!(location instanceof LocalLocation)) {
      // Non-local items are handed to a fetch task that receives the same pick mode; no existence
      // check is made here.
      new FetchForOpenTask(activity, pickMode).execute(location);
    } else {
      final LocalLocation localLocation = (LocalLocation) location;
      if (localLocation.exists() && !localLocation.isDirectory()) {
        final ContentView contentView = activity.getContentView();
        // Reading the list's scroll position touches a view, so it is posted to the UI thread and
        // stored as the history's current position.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            final int currentPosition = contentView.getFirstVisiblePosition();
            activity.getHistory().setCurrentPosition(currentPosition);
          }
        });
        try {
          // Picking mode comes before format checks, so a picked zip is returned to the caller
          // rather than unpacked.
          if (FilePicker.isPickingMode(activity)) {
            FilePicker.pick(activity, localLocation);
          } else {
            // A zip is unpacked into the folder now shown, but only when that folder is local;
            // with a remote folder nothing happens.
            if (Detector.getFormat(location, true) == Format.ZIP) {
              final Location containerFolder = HistoryUtil.getCurrentLocation(activity);
              if (containerFolder instanceof LocalLocation) {
                showUncompress(activity, (LocalLocation) containerFolder, localLocation);
              }
              // No operation for remote containers is supported.
            } else {
              final String mime = Detector.getMime(location, true);
              if (mime == null) {
                // Throwing and catching at once gives the analytics report an exception with a
                // stack trace; the user is then offered the open-as dialog, with the location
                // stored under the "location" key.
                try {
                  throw new RuntimeException("Missing mime: " + location.getAbsolutePath());
                } catch (final Exception e) {
                  Analytics.onException(e);
                  final Bundle bundle = new Bundle();
                  Locations.set(bundle, "location", localLocation);
                  activity.showDialog(R.id.dialog_open_as, bundle);
                }
              } else {
                final Intent intent = getOpenIntent(activity, localLocation, mime);
                // The request code lets the activity match the result of this viewer start.
                Check.notNull(intent);
                // Only pickMode decides whether the activity waits for a result from the viewer.
                if (pickMode) {
                  activity.startActivityForResult(intent, RequestCodes.REQUEST_WIDGET_OPEN);
                } else {
                  activity.startActivity(intent);
                }
              }
            }
          }
        } catch (final ActivityNotFoundException e) {
          // When no app can handle the intent, the same open-as dialog as for a missing mime type
          // is shown.
          final Bundle arguments = new Bundle();
          Locations.set(arguments, "location", localLocation);
          activity.showDialog(R.id.dialog_open_as, arguments);
        }
      }
    }
  }

  /**
   * Builds a view intent for a local file. From Android N, file uris cannot be shared with other
   * apps, so a FileProvider content uri is used, with authority equal to the package name plus
   * ".provider" (package a.b gives a.b.provider), and read permission is granted. Older versions
   * use a plain file uri.
   */
  public static Intent getOpenIntent(@NonNull final Context context, @NonNull final LocalLocation location,
      @NonNull final String mime) {
    Check.notNull(context);
    Check.notNull(location);
    Check.notEmpty(mime);
    final Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      final Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
          + ".provider", location.getFile());
      intent.setDataAndType(contentUri, mime);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intent.setDataAndType(Uri.fromFile(location.getFile()), mime);
    }
    return intent;
  }

  public static void showDetails(@NonNull final FragmentActivity activity, @NonNull final Location location) {
    Check.notNull(activity);
    Check.notNull(location);
    // Dialogs must be shown on the UI thread; posting lets background tasks call this safely-typed
    // helper from any thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ShowDetailsDialog.show(activity, location);
      }
    });
  }

  public static void showRename(@NonNull final FragmentActivity activity, @NonNull final Location location) {
    Check.notNull(activity);
    Check.notNull(location);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        RenameDialog.show(activity, location);
      }
    });
  }

  public static void showCreateFolder(@NonNull final FragmentActivity activity) {
    Check.notNull(activity);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        CreateFolderDialog.show(activity);
      }
    });
  }

  public static void paste(@NonNull final FilesActivity activity) {
    Check.notNull(activity);
    final Location currentLocation = HistoryUtil.getCurrentLocation(activity);
    // With no current folder there is no paste target, so the paste is dropped after logging.
    if (currentLocation == null) {
      Log.error("currentLocation was null in paste");
      return;
    }
    // A pending cut becomes a move into the current folder; any other clipboard state is copied,
    // leaving the sources in place.
    if (Clipboard.isCutWithoutLoad(activity)) {
      new MoveAsyncTask(activity, currentLocation).execute();
    } else {
      new CopyAsyncTask(activity, currentLocation).execute();
    }
  }

  public static void showCompress(@NonNull final FilesActivity activity, @NonNull final LocalLocation... sources) {
    Check.notNull(activity);
    Check.notNull(sources);
    final Location currentLocation = HistoryUtil.getCurrentLocation(activity);
    // instanceof is also false for null, so a missing current folder takes the warning path too.
    if (!(currentLocation instanceof LocalLocation)) {
      Log.warn("Compressing is only supported on local files");
    } else {
      CompressZipDialog.show(activity, (LocalLocation) currentLocation, sources);
    }
  }

  public static void showUncompress(@NonNull final FilesActivity activity, @NonNull final LocalLocation target,
      @NonNull final LocalLocation zip) {
    Check.notNull(activity);
    Check.notNull(target);
    Check.notNull(zip);
    // target is the folder to unpack into and zip is the archive.
    UncompressZipDialog.show(activity, target, zip);
  }

}
