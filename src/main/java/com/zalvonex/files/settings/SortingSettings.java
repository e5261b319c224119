/*
 * Holds an immutable set of sorting choices (the field to sort by, the direction, case
 * sensitivity, and whether folders and files are grouped apart) and moves it between a dialog's
 * widgets and SharedPreferences. load(AlertDialog) reads the dialog's radio groups and check
 * boxes, update(AlertDialog) writes the values back into them, load(SharedPreferences) reads the
 * stored keys with defaults, and save commits them. The int codes stored in preferences are the
 * same constants the switch statements map to and from view ids, so changing a constant's value
 * changes how settings that are already saved are read back.
 */
package com.zalvonex.files.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.R;

public class SortingSettings {

	public static final int ORDER_ASCENDING = 1;

	public static final int ORDER_DESCENDING = 2;

	/**
	 * ORDER_DEFAULT is used both when the preference key is missing and when no order radio button
	 * is checked.
	 */
	public static final int ORDER_DEFAULT = ORDER_ASCENDING;

	public static final int SORT_BY_NAME = 1;

	public static final int SORT_BY_SIZE = 2;

	public static final int SORT_BY_MODIFICATION = 3;

	public static final int SORT_BY_DEFAULT = SORT_BY_NAME;

	public static final boolean SORT_CASE_SENSITIVITY_DEFAULT = false;

	public static final boolean SORT_SEPARATELY_DEFAULT = true;

	private static final String KEY_SORT_PREFIX = "sorting.settings.";

	private static final String KEY_SORT_ORDER = KEY_SORT_PREFIX + "sortOrder";

	private static final String KEY_SORT_BY = KEY_SORT_PREFIX + "sortBy";

	private static final String KEY_SORT_CASE_SENSITIVITY = KEY_SORT_PREFIX + "sortCaseSensitivity";

	private static final String KEY_SORT_SEPARATELY = KEY_SORT_PREFIX + "sortFoldersAndFilesSeparately";

	public final int sortOrder;

	public final int sortBy;

	public final boolean caseSensitivity;

	public final boolean foldersAndFilesSeparately;

	public SortingSettings(int sortBy, int sortOrder, boolean caseSensitivity, boolean foldersAndFilesSeparately) {

		Check.positive(sortBy);
		Check.positive(sortOrder);

		// Codes are stored exactly as given; a code that reaches this point with no matching
		// constant is kept, and update later clears the matching radio group for it.
		this.sortOrder = sortOrder;
		this.sortBy = sortBy;
		this.caseSensitivity = caseSensitivity;
		this.foldersAndFilesSeparately = foldersAndFilesSeparately;
	}

	public static SortingSettings load(AlertDialog dialog) {

		Check.notNull(dialog);

		RadioGroup sortBy = (RadioGroup) dialog.findViewById(R.id.sort_by);
		int by;
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the default
		// case and yields SORT_BY_DEFAULT, which is name.
		switch (sortBy.getCheckedRadioButtonId()) {

			case R.id.sort_by_name:
				by = SORT_BY_NAME;
				break;
			case R.id.sort_by_size:
				by = SORT_BY_SIZE;
				break;
			case R.id.sort_by_last_modification:
				by = SORT_BY_MODIFICATION;
				break;
			default:
				by = SORT_BY_DEFAULT;
				break;
		}

		RadioGroup sortOrder = (RadioGroup) dialog.findViewById(R.id.sort_order);
		int order;
		// As with sortBy, an unchecked group (-1) falls to the default and gives ascending order.
		switch (sortOrder.getCheckedRadioButtonId()) {

			case R.id.order_ascending:
				order = ORDER_ASCENDING;
				break;
			case R.id.order_descending:
				order = ORDER_DESCENDING;
				break;
			default:
				order = ORDER_DEFAULT;
				break;
		}

		CheckBox sortCaseSensitivity = (CheckBox) dialog.findViewById(R.id.sort_case_sensitivity);
		boolean caseSensitivity = sortCaseSensitivity.isChecked();

		CheckBox sortSeparately = (CheckBox) dialog.findViewById(R.id.sort_folders_files_separately);
		boolean separately = sortSeparately.isChecked();

		// The constructor takes sortBy first and sortOrder second, which is the reverse of the
		// field declaration order.
		return new SortingSettings(by, order, caseSensitivity, separately);
	}

	public static SortingSettings load(SharedPreferences prefs) {

		Check.notNull(prefs);

		// Missing keys fall back to the defaults, so preferences holding none of these keys load
		// as name, ascending, case-insensitive, folders separate.
		int sortBy = prefs.getInt(KEY_SORT_BY, SORT_BY_DEFAULT);
		int sortOrder = prefs.getInt(KEY_SORT_ORDER, ORDER_DEFAULT);
		boolean caseSensitivity = prefs.getBoolean(KEY_SORT_CASE_SENSITIVITY, SORT_CASE_SENSITIVITY_DEFAULT);
		boolean separately = prefs.getBoolean(KEY_SORT_SEPARATELY, SORT_SEPARATELY_DEFAULT);

		return new SortingSettings(sortBy, sortOrder, caseSensitivity, separately);
	}

	public void update(AlertDialog dialog) {

		Check.notNull(dialog);

		RadioGroup sortBy = (RadioGroup) dialog.findViewById(R.id.sort_by);
		// Maps the stored code back to a radio button; an unknown code clears the group, and
		// load(AlertDialog) would then read that group back as the default.
		switch (this.sortBy) {

			case SORT_BY_NAME:
				sortBy.check(R.id.sort_by_name);
				break;
			case SORT_BY_SIZE:
				sortBy.check(R.id.sort_by_size);
				break;
			case SORT_BY_MODIFICATION:
				sortBy.check(R.id.sort_by_last_modification);
				break;
			default:
				sortBy.clearCheck();
				break;
		}

		RadioGroup sortOrder = (RadioGroup) dialog.findViewById(R.id.sort_order);
		switch (this.sortOrder) {

			case ORDER_ASCENDING:
				sortOrder.check(R.id.order_ascending);
				break;
			case ORDER_DESCENDING:
				sortOrder.check(R.id.order_descending);
				break;
			default:
				sortOrder.clearCheck();
				break;
		}

		CheckBox caseSensitivity = (CheckBox) dialog.findViewById(R.id.sort_case_sensitivity);
		caseSensitivity.setChecked(this.caseSensitivity);

		CheckBox separately = (CheckBox) dialog.findViewById(R.id.sort_folders_files_separately);
		separately.setChecked(this.foldersAndFilesSeparately);
	}

	public void save(SharedPreferences prefs) {

		Check.notNull(prefs);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_SORT_BY, sortBy);
		editor.putInt(KEY_SORT_ORDER, sortOrder);
		editor.putBoolean(KEY_SORT_CASE_SENSITIVITY, caseSensitivity);
		editor.putBoolean(KEY_SORT_SEPARATELY, foldersAndFilesSeparately);
		// commit writes synchronously on the calling thread, so the values are stored by the time
		// save returns.
		editor.commit();
	}
}
