/*
 * Stands in for the Parse Android SDK class PushService. Pushes never arrive through it: a push reaches
 * the app as the broadcast Parse would send, which tests and runs send themselves.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	private static Class<? extends Activity> defaultPushCallback;

	/** Records the activity a push notification would open. */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
		// Only stored here; nothing in this stub reads it or opens an activity.
		defaultPushCallback = activityClass;
	}
}
