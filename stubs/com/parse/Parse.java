/*
 * Stands in for the Parse Android SDK class Parse.
 */
package com.parse;

import android.content.Context;

public class Parse {
	/** Keeps the keys; every call to the stub backend sends them as headers. */
	public static void initialize(Context context, String applicationId, String clientKey) {
		ParseRest.applicationId = applicationId;
		ParseRest.clientKey = clientKey;
	}
}
