package com.zalvonex.android.core;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Static utility functions related to threading, such as joining.
 */
public final class Threads {

	private Threads() {
	}

	/**
	 * Calls thread.join() until no InterruptedException is thrown. NOTE: Will block until the thread has stopped!
	 */
	public static void join(Thread thread) {
		boolean joined = false;
		while (joined == false) {
			try {
				thread.join();
				joined = true;
			} catch (InterruptedException e) {
				// Continue until joined.
			}
		}
	}

	/**
	 * Calls thread.interrupt() and then joins it.
	 */
	public static void interruptAndJoin(Thread thread) {
		thread.interrupt();
		join(thread);
	}

	/**
	 * Returns early and silently when interrupted. ScheduledThread.cancel depends on this to end a
	 * sleep.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Ignore
		}
	}

	/**
	 * Runs a callable on another thread, waits for it to return and - if successful - returns the result.
	 * 
	 * NOTE: Blocks until the callable is finished.
	 * 
	 * @param callable
	 *            The callable to run (not null).
	 * @return The value from the callable, or null if the callable returned null.
	 * @throws Exception
	 *             If the callable threw an exception.
	 */
	public static <V> V runOnNewThread(Callable<V> callable) throws Exception {
		Check.notNull(callable);

		// The references carry the outcome out of the worker. join makes the worker's writes
		// visible to the reads below.
		final AtomicReference<V> resultRef = new AtomicReference<V>();
		final AtomicReference<Exception> exceptionRef = new AtomicReference<Exception>();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					V result = callable.call();
					resultRef.set(result);
				} catch (Exception e) {
					// On failure the result stays null, and the exception is rethrown to the
					// caller after the join.
					resultRef.set(null);
					exceptionRef.set(e);
				}
			}
		});
		thread.start();
		join(thread);

		Exception exception = exceptionRef.get();
		if (exception != null) {
			throw exception;
		}

		return resultRef.get();
	}
}
