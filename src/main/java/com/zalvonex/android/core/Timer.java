/*
 * Adds up elapsed wall-clock time across start/stop cycles and logs the total. A startedAt of -1
 * marks the timer stopped, and the constructor starts it at once.
 */
package com.zalvonex.android.core;

import android.util.Log;

/**
 * Keep track of total time spent.
 */
public class Timer {

	private static final String TAG = "Timer";

	private final String message;

	private long startedAt = -1;
	private long totalMillis = 0L;

	public Timer(String message) {
		Check.notEmpty(message);
		this.message = message;

		start();
	}

	public Timer start() {
		// A start call while the timer is already running keeps the earlier start time.
		if (startedAt <= 0) {
			startedAt = System.currentTimeMillis();
		}

		return this;
	}

	public Timer stop() {
		if (startedAt > 0) {
			long millis = System.currentTimeMillis();
			totalMillis += millis - startedAt;
			startedAt = -1;
		}

		return this;
	}

	public Timer reset() {
		totalMillis = 0L;
		startedAt = -1;
		return this;
	}

	public void log() {
		long millis = getTotalMillis();
		long seconds = millis / 1000;
		Log.i(TAG, message + ": " + millis + " ms = " + seconds + " s");
	}

	private long getTotalMillis() {
		if (startedAt <= 0) {
			return totalMillis;
		}
		else {
			// While running, the total includes the open interval up to now, so log works without
			// a stop call.
			return totalMillis + System.currentTimeMillis() - startedAt;
		}
	}
}
