package com.zalvonex.android.core.ui;

import android.widget.SeekBar;

/**
 * A convenient base implementation for {@link SeekBar.OnSeekBarChangeListener} that can be used
 * in case if not all events have to be handled.
 */
public class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * All three callbacks do nothing; a subclass overrides just the ones it handles.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
