/*
 * Builds a one-entry settings menu: getMenu returns rows pairing a string resource with a menu id,
 * here only the about item.
 */
package com.zalvonex.files.menu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvonex.files.R;

public class SettingsMenuAdapter extends CustomMenuAdapter {

  public SettingsMenuAdapter(@NonNull final Context context) {
    super(context);
  }

  @Override
  @NonNull
  protected int[][] getMenu() {
    return new int[][] {
        { R.string.tab_settings_about, R.id.menu_about } };
  }

}
