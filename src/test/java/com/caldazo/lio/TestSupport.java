/*
 * Helpers for Robolectric tests: reading the stub backend's sample data, polling a condition while
 * the main looper runs posted work, and counting leaked database cursors through StrictMode.
 */
package com.caldazo.lio;

import android.os.Looper;
import android.os.StrictMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the sample data of the stub backend, and waiting for work that the app runs on
 * background threads and posts back to the main looper.
 */
final class TestSupport {

	private TestSupport() {
	}

	static String sampleData() throws Exception {
		// The path is relative to the working directory, so tests must run from the folder that
		// holds stubs/.
		return new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8);
	}

	/**
	 * Idles the main looper until the condition holds; fails after 30 seconds.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Each round runs the callbacks posted to the main looper, checks the condition, then
		// sleeps 20 ms so background threads can move on. This stops after a 30000 ms deadline.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Runs the work, then collects garbage and counts the database cursors it left open whose
	 * query matches the pattern (StrictMode reports each as it is finalized).
	 */
	static int cursorsLeftOpen(String query, Callable<?> work) throws Exception {
		// Garbage from earlier code is collected before the policy is set, so its leaked cursors
		// are not counted.
		collectGarbage();
		AtomicInteger open = new AtomicInteger();
		// Runnable::run makes each report run on the thread that finalizes. A report counts only
		// when its message ends with "query = " plus the pattern, and (?s) lets the match span
		// newlines.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run,
				violation -> open.addAndGet(violation.getMessage().matches("(?s).*query = " + query) ? 1 : 0)).build());
		work.call();
		collectGarbage();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		return open.get();
	}

	private static void collectGarbage() throws InterruptedException {
		// Three rounds of gc and finalization with pauses, since a single round may not finalize
		// every cursor.
		for (int i = 0; i < 3; i++) {
			System.gc();
			System.runFinalization();
			Thread.sleep(50);
		}
	}
}
