/*
 * Runs selection mode on compact layouts by hiding the navigation bar and showing a selection bar
 * taken from the content fragment's view, instead of using a platform action mode. The constructor
 * connects the bar's cancel, copy, cut, delete and menu buttons to this mode and to the shared
 * Selections actions. onBeforeStarted swaps the bars and loads the selection menu into the
 * activity's options menu. update refreshes the subtitle and menu items through the base class,
 * then the bar's own buttons. finish swaps the bars back, rebuilds the main menu and detaches the
 * mode from the content view.
 */
package com.zalvonex.files.selection;

import android.view.Menu;
import android.view.View;

import com.zalvonex.files.ContentView;
import com.zalvonex.files.Device;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.NavigationBar;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.MainMenu;

class PhoneSelectionMode extends SelectionMode {

  private final SelectionBar selectionBar;
  private final NavigationBar navigationBar;

  public PhoneSelectionMode(ContentView contentView, final FilesActivity activity) {
    super(contentView, activity);

    navigationBar = activity.getNavigationBar();
    // The selection bar is part of the content fragment's layout, so that fragment must already
    // have its view when this mode is constructed.
    View fragmentView = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment).getView();
    selectionBar = (SelectionBar) fragmentView.findViewById(R.id.selectionBar);

    selectionBar.setOnCancelListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    selectionBar.setOnCopyListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Selections.onCopy(activity);
      }
    });

    selectionBar.setOnCutListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Selections.onCut(activity);
      }
    });

    selectionBar.setOnDeleteListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Selections.onDelete(activity);
      }
    });

    selectionBar.setOnMenuListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With a custom menu, the remaining selection actions come from a dialog; otherwise the
        // platform options menu opens with whatever inflateMenu put in it.
        if (Device.useCustomMenu(activity)) {
          activity.showDialog(R.id.dialog_custom_selection_menu);
        } else {
          activity.openOptionsMenu();
        }
      }
    });

  }

  @Override public void onBeforeStarted() {
    navigationBar.setVisibility(View.GONE);
    selectionBar.setVisibility(View.VISIBLE);

    inflateMenu();
  }

  /**
   * When the options menu is rebuilt during selection, it gets the selection items rather than the
   * main ones, and their enabled states are set right away.
   */
  @Override public void onCreateOptionsMenu() {
    inflateMenu();
    update();
  }

  private void inflateMenu() {
    Menu menu = activity.getMenu();
    // The activity has no menu until its options menu has been created; in that case
    // onCreateOptionsMenu inflates the selection items later.
    if (menu != null) {
      menu.clear();
      int menuResource = Device.useActionBar(activity) ?
          R.menu.action_mode_select_actionbar : R.menu.action_mode_select_custombar;
      activity.getMenuInflater().inflate(menuResource, menu);
    }
  }

  @Override public void update() {
    update(activity.getMenu());
    // The base update only sets menu items, so the bar's cut, copy and delete buttons need their
    // own refresh.
    selectionBar.updateMenu(activity);
  }

  @Override protected void updateSubtitle(String subtitle) {
    selectionBar.setSubtitle(subtitle);
  }

  @Override
  public void finish() {
    navigationBar.setVisibility(View.VISIBLE);
    selectionBar.setVisibility(View.GONE);

    // Clearing first keeps selection items from staying next to the rebuilt main menu items.
    Menu menu = activity.getMenu();
    if (menu != null) {
      menu.clear();
      MainMenu.create(activity, menu);
    }

    onAfterStopped();
  }
}
