/*
 * Minimal async runner. execute calls onPreExecute on the calling thread, runs doInBackground on a
 * shared cached thread pool, then posts onPostExecute with that result to the main looper. status
 * moves from PENDING to RUNNING to FINISHED, and is volatile so other threads see the latest
 * value.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the UI thread, with onPreExecute before it and onPostExecute after it on
 * the UI thread. status is FINISHED once onPostExecute has run.
 */
public abstract class BackgroundTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * A cached pool creates threads as needed and reuses idle ones, so tasks run at the same time
	 * instead of one after another.
	 */
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	public volatile Status status = Status.PENDING;

	public final void execute() {
		status = Status.RUNNING;
		// Runs on the caller's thread, so execute has to be called on the UI thread for this hook
		// to run there.
		onPreExecute();
		final Handler uiThread = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// An exception thrown here is not caught, so onPostExecute never runs and status
				// stays RUNNING.
				final Object result = doInBackground();
				uiThread.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						// Set after onPostExecute, so code inside onPostExecute still sees
						// RUNNING.
						status = Status.FINISHED;
					}
				});
			}
		});
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}
}
