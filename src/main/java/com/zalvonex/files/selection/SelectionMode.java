/*
 * Base for the two selection-mode variants, holding the content view and the activity they act on.
 * create picks the bar-based phone variant on compact layouts and the action-mode variant
 * otherwise. start runs the variant's own setup, registers the mode with the content view and
 * refreshes it. update(Menu) sets the subtitle from the number of checked items and enables each
 * selection menu item from the current location and selection. onAfterStopped removes the
 * registration and requests a new options menu.
 */
package com.zalvonex.files.selection;

import android.content.res.Resources;
import android.view.Menu;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.Menus;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

public abstract class SelectionMode {

  protected final ContentView contentView;

  protected final FilesActivity activity;

  SelectionMode(ContentView contentView, FilesActivity activity) {
    Check.notNull(contentView);
    Check.notNull(activity);
    this.contentView = contentView;
    this.activity = activity;
  }

  public static SelectionMode create(ContentView contentView, FilesActivity activity) {
    Check.notNull(contentView);
    Check.notNull(activity);

    // Both constructors run the same null checks again through the base constructor.
    SelectionMode selectionMode = Device.useCompactLayout(activity) ?
        new PhoneSelectionMode(contentView, activity) :
        new SelectionActionMode(contentView, activity);
    return selectionMode;
  }

  public final void start() {
    // The setup runs first so that the bar or action mode exists before the content view sees this
    // mode and update writes to it.
    onBeforeStarted();
    contentView.setSelectionMode(this);
    update();
  }

  public abstract void onCreateOptionsMenu();

  public abstract void update();

  /**
   * No current location leaves everything unchanged. A null menu, as in the compact layout before
   * any options menu exists, still gets the subtitle.
   */
  protected final void update(Menu menu) {
    Location location = HistoryUtil.getCurrentLocation(activity);
    if (location == null) {
      return;
    }

    Resources res = activity.getResources();
    int itemCount = contentView.getCheckedItemCount();
    // itemCount is passed twice, once to choose the plural form and once as the format argument;
    // with 1 checked item the singular form is used, and with 3 the plural form shows 3.
    updateSubtitle(res.getQuantityString(R.plurals.selection_mode_subtitle, itemCount, itemCount));

    if (menu == null) {
      return;
    }

    // Cut, copy and delete share one check, while compress, share and the two select items each
    // use their own.
    boolean enabled = Menus.isCutCopyDeleteEnabled(location, contentView);
    Menus.setEnabled(menu, R.id.menu_cut, enabled);
    Menus.setEnabled(menu, R.id.menu_copy, enabled);
    Menus.setEnabled(menu, R.id.menu_delete, enabled);
    Menus.setEnabled(menu, R.id.menu_compress, Menus.isCompressEnabled(location, contentView));
    Menus.setEnabled(menu, R.id.menu_share, Menus.isShareEnabled(location, contentView));
    Menus.setEnabled(menu, R.id.menu_select_all, Menus.isSelectAllEnabled(contentView));
    Menus.setEnabled(menu, R.id.menu_select_none, Menus.isSelectNoneEnabled(contentView));
  }

  protected abstract void updateSubtitle(String subtitle);

  public final void onAfterStopped() {
    contentView.setSelectionMode(null);
    Menus.invalidateOptionsMenu(activity);
  }

  public abstract void onBeforeStarted();

  public abstract void finish();

}
