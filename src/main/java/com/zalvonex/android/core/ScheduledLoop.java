/*
 * Runs a subclass task repeatedly on the calling thread, sleeping one frame interval before each
 * call until the task returns true.
 */
package com.zalvonex.android.core;

public abstract class ScheduledLoop implements Runnable {
	private static final long NANOSECONDS_PER_SECOND = 1000000000L;
	private int fps;

	public ScheduledLoop(int fps) {
		this.fps = fps;
	}

	@Override
	public final void run() {
		while (true) {
			// The interval is truncated to whole milliseconds, so fps 60 gives 16 ms. Task time is
			// not subtracted, and fps 0 throws ArithmeticException.
			long sleepTimeInNanoSeconds = NANOSECONDS_PER_SECOND / fps;
			try {
				long sleepTimeInMicroSeconds = sleepTimeInNanoSeconds / 1000;
				long sleepTimeInMilliSeconds = sleepTimeInMicroSeconds / 1000;
				Thread.sleep(sleepTimeInMilliSeconds);
			} catch (InterruptedException e) {
				// An interrupted sleep just runs the task earlier
			}
			boolean done = executeTask();
			if (done) {
				break;
			}
		}
	}

	protected abstract boolean executeTask();
}
