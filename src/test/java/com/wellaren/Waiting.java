/*
 * Test helper that checks a condition every 10 ms for up to 10 seconds. Between checks it idles
 * Robolectric's main looper, so work posted from background threads, such as BackgroundTask's
 * onPostExecute, gets to run.
 */
package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: background tasks finish on real threads. */
public final class Waiting {
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("condition not met in time");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
