/*
 * Stands in for the Parse Android SDK class ParseFacebookUtils (ProGuard name bh). Sign-in is a plain
 * stand-in: no dialog; the stub backend signs in the account it was seeded with.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;

import org.json.JSONObject;

public class bh {
	private static String facebookAppId;

	public static void initialize(String appId) {
		facebookAppId = appId;
	}

	/** getSession: the active Facebook session. */
	public static Session a() {
		return Session.getActiveSession();
	}

	/**
	 * logIn: POST /1/login/facebook in the background; on the main thread the answer becomes the
	 * current user, a Facebook session opens with the answer's facebookAccessToken, and the callback
	 * gets (user, null) or (null, error).
	 */
	public static void a(Collection<String> permissions, Activity activity, final u callback) {
		ParseRest.background(() -> {
			JSONObject answer = null;
			bg error = null;
			try {
				answer = ParseRest.request("POST", "login/facebook", new JSONObject());
			} catch (bg e) {
				error = e;
			}
			final JSONObject result = answer;
			final bg failure = error;
			ParseRest.onMain(() -> {
				eb user = null;
				if (result != null) {
					user = eb.logIn(result);
					Session.setActiveSession(new Session(result.optString("facebookAccessToken", null)));
				}
				if (callback != null) {
					callback.a(user, failure);
				}
			});
		});
	}

	/** Nothing to finish: the stand-in's sign-in has no dialog. */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}
}
