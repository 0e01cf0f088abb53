// Stand-in for com.facebook.AppEventsLogger (Facebook SDK 3): app activation only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context) {
		// Only logs; Facebook's SDK reports the activation.
		Log.d(TAG, "activateApp " + (context != null ? context.getClass().getSimpleName() : null));
	}
}
