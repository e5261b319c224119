/*
 * Two-row list of settings tabs, Preferences and About, that swaps the matching fragment into
 * R.id.placeholder. onActivityCreated fills the list, checks the Preferences row and shows
 * PreferencesFragment straight away; onListItemClick then replaces the placeholder according to
 * the row tapped.
 */
package com.zalvonex.files.settings;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvonex.files.R;

@SuppressLint("NewApi")
public class SettingsTabsFragment extends ListFragment {

	private static final int PREFERENCES_RESOURCE = R.string.tab_settings_preferences;
	private static final int ABOUT_RESOURCE = R.string.tab_settings_about;

	/**
	 * These positions must follow the order of the array given to the adapter: preferences at 0,
	 * about at 1.
	 */
	private static final int PREFERENCES_TAB = 0;
	private static final int ABOUT_TAB = 1;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final String preferences = getResources().getString(PREFERENCES_RESOURCE);
		final String about = getResources().getString(ABOUT_RESOURCE);

		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_settings, new String[] { preferences, about }));

		// Mark the preferences tab as selected
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Single-choice mode lets setItemChecked keep the Preferences row marked as checked.
		getListView().setItemChecked(PREFERENCES_TAB, true);

		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.placeholder, new PreferencesFragment());
		ft.commit();
	}

	@Override
	public void onListItemClick(final ListView list, final View view, final int position, final long id) {
		final FragmentManager fm = getFragmentManager();
		// Positions other than the two tabs fall through the switch and change nothing; each click
		// builds a new fragment, even when the current tab is tapped again.
		switch (position) {
		case PREFERENCES_TAB:
			final FragmentTransaction ftA = fm.beginTransaction();
			ftA.replace(R.id.placeholder, new PreferencesFragment());
			ftA.commit();
			break;
		case ABOUT_TAB:
			final FragmentTransaction ftB = fm.beginTransaction();
			ftB.replace(R.id.placeholder, new AboutFragment());
			ftB.commit();
			break;
		}
	}
}
