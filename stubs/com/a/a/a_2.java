// Stand-in for com.a.a.a_2, an analytics SDK under ProGuard names (sessions and events): it only logs.
// a(Context, String) = start session with the API key, a(Context) = end session, a(String...) = log
// an event (optionally with parameters; the boolean marks a timed event), b(String) = end a timed
// event.
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class a_2 {

	private static final String TAG = "Analytics";

	/**
	 * Starts the analytics session of the given screen.
	 */
	public static void a(Context context, String apiKey) {
		Log.d(TAG, "start session " + name(context));
	}

	/**
	 * Ends the analytics session of the given screen.
	 */
	public static void a(Context context) {
		Log.d(TAG, "end session " + name(context));
	}

	public static void a(String event) {
		Log.d(TAG, "event " + event);
	}

	public static void a(String event, Map<String, String> params) {
		Log.d(TAG, "event " + event + " " + params);
	}

	public static void a(String event, boolean timed) {
		Log.d(TAG, "event " + event + (timed ? " (timed)" : ""));
	}

	public static void a(String event, Map<String, String> params, boolean timed) {
		Log.d(TAG, "event " + event + " " + params + (timed ? " (timed)" : ""));
	}

	/**
	 * Ends the timed event of that name.
	 */
	public static void b(String event) {
		Log.d(TAG, "end timed event " + event);
	}

	private static String name(Context context) {
		return context != null ? context.getClass().getSimpleName() : "null";
	}
}
