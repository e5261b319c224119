/*
 * Runs selection mode through a platform contextual action mode and serves as its callback.
 * onBeforeStarted asks the activity to start the action mode. onCreateActionMode keeps the mode
 * and inflates the selection menu into it. onPrepareActionMode registers this mode with the
 * content view and refreshes it. Item clicks go to the shared Selections actions, and
 * onDestroyActionMode detaches the mode and invalidates the options menu.
 */
package com.zalvonex.files.selection;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvonex.files.ContentView;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.Menus;

@TargetApi(11)
class SelectionActionMode extends SelectionMode implements ActionMode.Callback {

  /**
   * Stays null until onCreateActionMode runs; update checks for this, while updateSubtitle and
   * finish depend on it being set.
   */
  private ActionMode actionMode;

  SelectionActionMode(ContentView contentView, FilesActivity activity) {
    super(contentView, activity);
  }

  @Override public void onBeforeStarted() {
    activity.startActionMode(this);
  }

  @Override
  public void onCreateOptionsMenu() {
    // not in phone selection mode
  }

  @Override
  public void update() {
    // Until the action mode exists there is no menu to update, so earlier calls do nothing.
    if (actionMode == null) {
      return;
    }
    update(actionMode.getMenu());
  }

  @Override protected void updateSubtitle(String subtitle) {
    // Reached only through update, after its null check, so actionMode is set here.
    actionMode.setSubtitle(subtitle);
  }

  @Override
  public void finish() {
    // Ending the action mode leads to onDestroyActionMode, which does the detaching and menu
    // invalidation.
    actionMode.finish();
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    this.actionMode = mode;

    mode.setTitle(R.string.selection_mode_title);
    int menuResource = Device.useActionBar(activity) ?
        R.menu.action_mode_select_actionbar : R.menu.action_mode_select_custombar;
    activity.getMenuInflater().inflate(menuResource, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Each prepare pass registers this mode with the content view again and refreshes the subtitle
    // and menu states.
    contentView.setSelectionMode(this);
    contentView.updateSelectionMode();
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    contentView.setSelectionMode(null);
    Menus.invalidateOptionsMenu(activity);
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    int itemId = item.getItemId();
    // A handled id returns true; an id not listed falls through and returns false, so the click
    // counts as unhandled.
    switch (itemId) {
      case R.id.menu_cut:
        Selections.onCut(activity);
        return true;
      case R.id.menu_copy:
        Selections.onCopy(activity);
        return true;
      case R.id.menu_delete:
        Selections.onDelete(activity);
        return true;
      case R.id.menu_compress:
        Selections.onCompress(activity);
        return true;
      case R.id.menu_share:
        Selections.onShare(activity);
        return true;
      case R.id.menu_select_all:
        Selections.onSelectAll(activity);
        return true;
      case R.id.menu_select_none:
        Selections.onSelectNone(activity);
        return true;
      default:
        break;
    }
    return false;
  }

}
