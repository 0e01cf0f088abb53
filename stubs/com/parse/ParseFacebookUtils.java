/*
 * Stands in for the Parse Android SDK class ParseFacebookUtils. Sign-in is a plain
 * stand-in: no dialog; the stub backend signs in the account it was seeded with.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;

import org.json.JSONObject;

public class ParseFacebookUtils {
	private static String facebookAppId;

	public static void initialize(String appId) {
		facebookAppId = appId;
	}

	/** The active Facebook session. */
	public static Session getSession() {
		return Session.getActiveSession();
	}

	/**
	 * POST /1/login/facebook in the background; on the main thread the answer becomes the
	 * current user, a Facebook session opens with the answer's facebookAccessToken, and the callback
	 * gets (user, null) or (null, error).
	 */
	public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
		// Ignores the permissions and the activity, where the Parse SDK asks the person to sign in
		// to Facebook with those permissions.
		ParseRest.background(() -> {
			JSONObject answer = null;
			ParseException error = null;
			try {
				answer = ParseRest.request("POST", "login/facebook", new JSONObject());
			} catch (ParseException e) {
				error = e;
			}
			final JSONObject result = answer;
			final ParseException failure = error;
			ParseRest.onMain(() -> {
				ParseUser user = null;
				if (result != null) {
					user = ParseUser.logIn(result);
					Session.setActiveSession(new Session(result.optString("facebookAccessToken", null)));
				}
				if (callback != null) {
					callback.done(user, failure);
				}
			});
		});
	}

	/** Nothing to finish: the stand-in's sign-in has no dialog. */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}
}
