/*
 * Holds the two display modes as int constants and maps a mode to its next mode, menu icon and
 * menu title, logging an error and falling back to the grid choice for any other value. updateView
 * and updateMenu read the stored mode from Settings and push it into the content view or into a
 * menu item.
 */
package com.zalvonex.files.settings;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentFragment;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;

public final class DisplayType {

	public final static int GRID = 1;
	public final static int LIST = 2;
	public final static int DEFAULT = GRID;

	private DisplayType() {
	}

	/**
	 * Toggles between the two modes, so GRID gives LIST and LIST gives GRID; any other value, such
	 * as 0, is logged and gives GRID.
	 */
	public static int getNext(final int displayType) {
		switch (displayType) {
		case GRID:
			return LIST;
		case LIST:
			return GRID;
		default:
			Log.error("Unhandled case: %d", displayType);
			return GRID;
		}
	}

	/**
	 * The activity's layout must hold both R.id.content_fragment and R.id.content, and the casts
	 * require them to be a ContentFragment and a ContentView.
	 */
	public static void updateView(final FragmentActivity activity) {
		Check.notNull(activity);

		final int displayType = Settings.getDisplayType(activity);
		final ContentFragment contentFragment = (ContentFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_fragment);
		final ContentView contentView = (ContentView) activity.findViewById(R.id.content);
		contentView.setDisplayType(displayType, contentFragment);
	}

	/**
	 * A null activity or menu item is ignored rather than failing.
	 */
	public static void updateMenu(final FragmentActivity activity, final MenuItem displayTypeItem) {
		if ((activity == null) || (displayTypeItem == null)) {
			return;
		}

		final int displayType = Settings.getDisplayType(activity);

		displayTypeItem.setIcon(getIconId(displayType));
		displayTypeItem.setTitle(getTitleId(displayType));
	}

	public static int getIconId(final int displayType) {
		switch (displayType) {
		case GRID:
			return R.drawable.ic_menu_display_type_grid;
		case LIST:
			return R.drawable.ic_menu_display_type_list;
		default:
			Log.error("Unhandled case: %d", displayType);
			return R.drawable.ic_menu_display_type_grid;
		}
	}

	public static int getTitleId(final int displayType) {
		switch (displayType) {
		case GRID:
			return R.string.main_menu_display_type_grid;
		case LIST:
			return R.string.main_menu_display_type_list;
		default:
			Log.error("Unhandled case: %d", displayType);
			return R.string.main_menu_display_type_grid;
		}
	}

	/**
	 * Settings uses this to reject stored or requested values other than 1 and 2.
	 */
	public static boolean isValid(final int displayType) {
		if ((displayType == GRID) || (displayType == LIST)) {
			return true;
		} else {
			return false;
		}
	}
}
