/*
 * Copies data between locations and between streams, reporting progress and cancellation through
 * Progress and outcomes as LocationResult codes.
 */
package com.zalvonex.vfs;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Operations {
	// ----------------------------------------------------------------------
	// PUBLIC

	public static void compress(Location location, Location destination, CompressOptions options) {
		throw new UnsupportedOperationException("Not implemented");
	}
	
	public static void uncompress(Location destination, Location compressed) {
		throw new UnsupportedOperationException("Not implemented");
	}

	public static int copy(Activity activity, Location source, Location destination, Progress progress) {
		Check.notNull(activity);
		Check.notNull(source);
		Check.notNull(destination);
		Check.notNull(progress);

		// A copy cancelled before it starts returns without touching the source.
		if (progress.isCancelled()) {
			return LocationResult.CANCELLED;
		}

		// The size and the input stream are obtained separately, so the source
		// may change in between.

		InputStream inputStream = null;
		try {
			long size = source.getSize();
			try {
				inputStream = source.getInputStream();
			} catch (LocationException e) {
				// A failure also cancels the progress, so callers polling isCancelled see the copy
				// as stopped. An unlinked Dropbox account is reported as CANCELLED.
				progress.cancel();
				return e.result;
			} catch (DropboxUnlinkedException e) {
				progress.cancel();
				return LocationResult.CANCELLED;
			}
			int result = destination.write(inputStream, size, progress);
			// EXISTS leaves the progress running, so a batch can continue past a destination that
			// is already there; any other non-success result cancels it.
			if (result != LocationResult.SUCCESS && result != LocationResult.EXISTS) {
				progress.cancel();
			}
			return result;
		} finally {
			// Runs on every return path, including the early returns above.
			Closeables.close(inputStream);
		}
	}

	/**
	 * Copies in BUFFER_SIZE blocks until read returns 0 or less, adding each block's length to the
	 * progress, and closes neither stream. Cancellation is checked after each write, so a
	 * cancelled copy may already have written part of the data. The progress must be started;
	 * otherwise addBytes throws IllegalStateException and the catch-all returns FAILURE after the
	 * first block.
	 */
	public static int copy(final InputStream inputStream, OutputStream outputStream, Progress progress) {
		Check.notNull(inputStream);
		Check.notNull(outputStream);
		Check.notNull(progress);

		try {
			final byte[] block = new byte[ BUFFER_SIZE ];
			while (true) {
				final int read = inputStream.read(block);
				if (read <= 0) {
					break;
				}
				outputStream.write(block, 0, read);
				progress.addBytes(read);
				if (progress.isCancelled()) {
					return LocationResult.CANCELLED;
				}
			}
			return LocationResult.SUCCESS;
		} catch (FileNotFoundException e) {
			Log.warn("Could not copy the stream: File not found.", e);
			return LocationResult.FAILURE;
		} catch (IOException e) {
			Log.warn("Could not copy the stream: I/O error.", e);
			return LocationResult.FAILURE;
		} catch (Exception e) {
			Log.error("Could not copy the stream: other error.", e);
			return LocationResult.FAILURE;
		}
	}
	
	// ----------------------------------------------------------------------
	// PRIVATE

	private Operations() {}

	/**
	 * 16 * 1024 = 16384 bytes per read.
	 */
	private static final int BUFFER_SIZE = 16 * 1024;
	
}
