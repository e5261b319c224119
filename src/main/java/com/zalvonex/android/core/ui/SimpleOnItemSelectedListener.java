package com.zalvonex.android.core.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A convenient base implementation for {@link AdapterView.OnItemSelectedListener} that can be used
 * in case if not all events have to be handled.
 */
public class SimpleOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Empty on purpose; subclasses override only the callbacks they need.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
