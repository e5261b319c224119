/*
 * Synchronized tracker for one long operation. It records a start time with pause accounting, byte
 * and file/folder counters, the last location seen, and a one-way cancel flag. start must be
 * called once before any counter or timer method, which otherwise throw IllegalStateException.
 * setLastLocation, cancellation and the is-queries work at any time.
 */
package com.zalvonex.vfs;

import com.zalvonex.android.core.Check;

public class Progress {
	// ----------------------------------------------------------------------
	// PUBLIC

	public synchronized void start() {
		// Times at or below 0 mean unset; both fields start at -1.
		if (startedAtMillis > 0l) {
			throw new IllegalStateException("Progress has already been started");
		}

		this.startedAtMillis = System.currentTimeMillis();
	}

	public synchronized void pause() {
		checkStarted();
		if (pausedAtMillis > 0l) {
			throw new IllegalStateException("Progress has already been paused");
		}

		this.pausedAtMillis = System.currentTimeMillis();
	}

	public synchronized void resume() {
		checkStarted();
		if (pausedAtMillis <= 0l) {
			throw new IllegalStateException("Progress cannot be resumed: not paused");
		}

		// Adds this pause to the total, e.g. a pause at 3000 and a resume at 5000 add 2000 ms; -1
		// then marks the progress as not paused.
		this.pauseMillis += System.currentTimeMillis() - pausedAtMillis;
		this.pausedAtMillis = -1l;
	}

	public synchronized boolean isStarted() {
		return startedAtMillis > 0l;
	}

	public synchronized boolean isPaused() {
		return pausedAtMillis > 0l;
	}

	public synchronized long getElapsedMillis() {
		checkStarted();
		// A start at 1000 with 2000 ms of finished pauses gives 3000 for a call at 6000. A pause
		// still in progress counts as elapsed until resume.
		return System.currentTimeMillis() - startedAtMillis - pauseMillis;
	}
	
	public synchronized long getBytes() {
		checkStarted();
		return this.bytes;
	}

	public synchronized int getProcessedFolders() {
		checkStarted();
		return this.processedFolders;
	}

	
	public synchronized int getProcessedFiles() {
		checkStarted();
		return this.processedFiles;
	}

	public synchronized int getSkipped() {
		checkStarted();
		return this.skipped;
	}
	
	/**
	 * Processed excludes skipped locations; getTotalLocations adds them.
	 */
	public synchronized int getProcessedLocations() {
		checkStarted();
		return this.processedFolders + this.processedFiles;
	}

	public synchronized int getTotalLocations() {
		checkStarted();
		return this.processedFolders + this.processedFiles + this.skipped;
	}

	public synchronized void process(Location location) {
		Check.notNull(location);
		checkStarted();

		// Anything for which isDirectory is false counts as a file.
		if (location.isDirectory()) {
			this.processedFolders++;
		} else {
			this.processedFiles++;
		}
	}

	public synchronized void skip() {
		checkStarted();
		this.skipped++;
	}
	
	public synchronized void addBytes(long bytes) {
		Check.notNegative(bytes);
		checkStarted();
		this.bytes += bytes;
	}

	public synchronized void setLastLocation(Location location) {
		Check.notNull(location);
		this.lastLocation = location;
	}
	
	public synchronized Location getLastLocation() {
		return this.lastLocation;
	}
	
	// ----------------------------------------------------------------------
	// Cancellation.
	
	public synchronized void cancel() {
		// Only the first call runs onCancelled, and it runs while this object's lock is held.
		if (!this.cancelled) {
			this.cancelled = true;
			onCancelled();
		}
	}
	
	public synchronized boolean isCancelled() {
		return this.cancelled;
	}
	
	protected void onCancelled() {}

	// ----------------------------------------------------------------------
	// PRIVATE

	private Location lastLocation;
	private long startedAtMillis = -1l;
	private long pausedAtMillis = -1l;
	private long pauseMillis;
	private long bytes;
	private int processedFiles;
	private int processedFolders;
	private int skipped;
	private boolean cancelled = false;

	private void checkStarted() {
		if (this.startedAtMillis <= 0l) {
			throw new IllegalStateException("Progress has not been started");
		}
	}
}
