/*
 * Runs a task over and over on its own thread, with a fixed pause between runs, until cancel sets
 * the flag that is checked before each run.
 */
package com.zalvonex.android.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduledThread extends Thread {

	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final int intervalMillis;
	private final Runnable runnable;

	public ScheduledThread(int intervalMillis, Runnable runnable) {
		Check.positive(intervalMillis);
		Check.notNull(runnable);
		this.intervalMillis = intervalMillis;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		while (!cancelled.get()) {
			runnable.run();
			Threads.sleep(intervalMillis);
		}
	}

	public void cancel() {
		if (cancelled.get())
			return;
		cancelled.set(true);
		// The interrupt ends a pending sleep early, which Threads.sleep swallows, so the loop
		// stops promptly.
		interrupt();
	}


	protected Runnable createRunnable() {
		return null;
	}
}
