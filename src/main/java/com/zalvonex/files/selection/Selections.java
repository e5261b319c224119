/*
 * Static handlers for the selection actions, shared by the selection bar and the action mode. Most
 * of them read the checked items from the activity's content view as locations, pass them to the
 * clipboard, a delete or compress dialog, or a share intent, and then finish selection mode.
 * Select all and select none instead change the checks and refresh the mode while it stays open.
 * getSelection walks the adapter positions in order, so the location array keeps the list order.
 * Some early returns leave selection mode open: a failed clipboard call, compressing outside local
 * files, and sharing with no local file.
 */
package com.zalvonex.files.selection;

import android.widget.ListAdapter;
import android.widget.Toast;

import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Intents;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.FilesApplication;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.Dialogs;
import com.zalvonex.files.menu.Menus;
import com.zalvonex.files.operation.Operations;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Selections {

  /**
   * A private constructor so the class is never instantiated.
   */
  private Selections() {
  }

  public static void onCut(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    Location[] locations = getSelection(contentView);
    // A failure is logged, and the selection stays for another try.
    try {
      // The current location is passed along with the selected items.
      FilesApplication.cut(activity, locations, HistoryUtil.getCurrentLocation(activity));
      Menus.invalidateOptionsMenu(activity);
      Analytics.onEvent("ui_action", "menu", "context_cut");
    }
    catch (Exception ex) {
      Log.error("Could not retrieve the clipboard (onMenuCut)", ex);
      return;
    }

    // locations.length both chooses the plural and fills the count, so cutting 2 items formats the
    // items plural with 2 inside the toast text.
    String items = activity.getResources().getQuantityString(R.plurals.items, locations.length,
        locations.length);
    Toast.makeText(activity,
        activity.getResources().getString(R.string.toast_clipboard_cut, items),
        Toast.LENGTH_SHORT).show();

    // Reached only after a successful cut, because the catch block returns before this point.
    contentView.finishSelectionMode(); // hide the ActionMode manually
  }

  public static void onCopy(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    Location[] locations = getSelection(contentView);
    try {
      FilesApplication.copy(activity, locations, HistoryUtil.getCurrentLocation(activity));
      Menus.invalidateOptionsMenu(activity);
      Analytics.onEvent("ui_action", "menu", "context_copy");
    }
    catch (Exception ex) {
      Log.error("Could not retrieve the clipboard (onMenuCopy)", ex);
      return;
    }

    String items = activity.getResources().getQuantityString(R.plurals.items, locations.length,
        locations.length);
    Toast.makeText(activity,
        activity.getResources().getString(R.string.toast_clipboard_copied, items),
        Toast.LENGTH_SHORT).show();

    contentView.finishSelectionMode(); // hide the ActionMode manually
  }

  public static void onDelete(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    Location[] locations = getSelection(contentView);

    // The locations are gathered into their own array before selection mode ends, so the dialog
    // gets them regardless of later changes to the checks.
    Dialogs.showDelete(activity, locations);
    contentView.finishSelectionMode(); // hide the ActionMode manually
    Analytics.onEvent("ui_action", "menu", "context_delete");
  }

  public static void onCompress(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    // Compress works only while a local folder is current; anywhere else it logs and leaves
    // selection mode active.
    if (!(HistoryUtil.getCurrentLocation(activity) instanceof LocalLocation)) {
      Log.warn("BuG! Compressing is only supported on local files (Selections#1)");
      return;
    }

    Location[] locations = getSelection(contentView);
    // An empty selection leaves selection mode open and shows no dialog.
    if (locations == null || locations.length == 0) {
      return;
    }
    LocalLocation[] localLocations = new LocalLocation[locations.length];
    for (int i = 0; i < locations.length; ++i) {
      // A single non-local item cancels the whole compress instead of compressing only the local
      // items.
      if (!(locations[i] instanceof LocalLocation)) {
        Log.warn("BuG! Compressing is only supported on local files (Selections#2)");
        return;
      }
      localLocations[i] = (LocalLocation) locations[i];
    }

    Operations.showCompress(activity, localLocations);
    contentView.finishSelectionMode(); // hide the ActionMode manually
    Analytics.onEvent("ui_action", "menu", "context_compress");
  }

  public static void onShare(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    Location[] locations = getSelection(contentView);
    List<File> files = new ArrayList<File>();
    for (Location location : locations) {
      // Non-local items are skipped, so a mixed selection shares only its local files; for
      // example, 3 selected with 1 non-local sends 2 files.
      if (location instanceof LocalLocation) {
        File file = ((LocalLocation) location).getFile();
        files.add(file);
      }
    }

    int fileCount = files.size();
    // With no local file to share, selection mode stays open.
    if (fileCount == 0) {
      return;
    }

    try {
      String plurals = activity.getResources()
          .getQuantityString(R.plurals.files, fileCount, fileCount);
      String intentChooserTitle = activity.getString(R.string.main_menu_share);
      Intents.send(activity, files.toArray(new File[0]), plurals, intentChooserTitle);
      Analytics.onEvent("ui_action", "menu", "context_share");
    }
    catch (Exception ex) {
      // A failed send is logged, and selection mode still finishes below.
      Log.error("Could not share some locations: %s", Arrays.toString(locations), ex);
    }

    contentView.finishSelectionMode(); // hide the ActionMode manually
  }

  public static void onSelectAll(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    // Checks every adapter position from 0 to getCount minus one, whether or not it was already
    // checked.
    int itemCount = contentView.getCount();
    for (int i = 0; i < itemCount; ++i) {
      contentView.setItemChecked(i, true);
    }
    // The view is laid out again so the new checks appear, and then the mode's subtitle and menus
    // are refreshed.
    contentView.requestLayout();
    contentView.updateSelectionMode();
    Analytics.onEvent("ui_action", "menu", "context_select_all");
  }

  public static void onSelectNone(FilesActivity activity) {
    Check.notNull(activity);

    ContentView contentView = activity.getContentView();
    contentView.clearChoices();
    contentView.requestLayout();
    contentView.updateSelectionMode();
    Analytics.onEvent("ui_action", "menu", "context_select_none");
  }

  private static Location[] getSelection(ContentView contentView) {
    Check.notNull(contentView);

    int itemCount = contentView.getCount();
    // The capacity is the total item count, the largest number that can be checked.
    List<Location> locations = new ArrayList<Location>(itemCount);

    ListAdapter adapter = contentView.getAdapter();
    for (int i = 0; i < itemCount; ++i) {
      if (contentView.isItemChecked(i)) {
        // Every checked adapter item must be a Location, or this cast throws a ClassCastException.
        Location location = (Location) adapter.getItem(i);
        locations.add(location);
      }
    }
    return locations.toArray(new Location[0]);
  }

}
