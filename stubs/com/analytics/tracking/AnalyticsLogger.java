// Stand-in for com.analytics.tracking.AnalyticsLogger (an analytics/crash-report logger): it only
// logs.
package com.analytics.tracking;

import android.util.Log;

import java.util.Map;

public final class AnalyticsLogger {

	private static final String TAG = "AnalyticsLogger";

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.i(TAG, "event " + event + " " + params);
	}
}
