/*
 * Base for file tasks that run on Locations and return a LocationResult code. While the task runs,
 * a single-thread scheduler calls publishProgress every 100 ms, so subclasses can poll their
 * Progress objects in onProgressUpdate. onPostExecute stops the scheduler and refreshes the
 * activity's panel on SUCCESS or CANCELLED. Subclasses that override onPostExecute call super
 * before their own cleanup.
 */
package com.zalvonex.files.task;

import android.os.AsyncTask;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractFileAsyncTask extends AsyncTask<Location, Void, Integer> {

	/**
	 * The scheduler is created per task and shut down in onPostExecute.
	 */
	private final ScheduledExecutorService update;

	protected final FilesActivity activity;

	public AbstractFileAsyncTask(FilesActivity activity) {

		Check.notNull(activity);

		this.activity = activity;
		this.update = Executors.newSingleThreadScheduledExecutor();
	}

	protected FilesActivity getActivity() {

		return activity;
	}

	@Override
	protected void onPreExecute() {

		Runnable r = new Runnable() {

			@Override
			public void run() {

				publishProgress();
			}
		};
		// The first tick runs with zero initial delay and then repeats every 100 ms; each
		// publishProgress is delivered to onProgressUpdate on the UI thread.
		update.scheduleAtFixedRate(r, 0, 100, TimeUnit.MILLISECONDS);

	}

	@Override
	protected void onPostExecute(Integer result) {

		Check.notNull(result);

		// shutdownNow stops further ticks, and waiting up to one second lets a tick that is
		// already running finish before the panel refresh.
		update.shutdownNow();

		try {
			update.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Ignored
		}

		// A cancelled run may already have changed entries, so it refreshes like a finished one.
		if (result == LocationResult.SUCCESS || result == LocationResult.CANCELLED) {

			activity.getPanel().refresh();
		}
	}
}
