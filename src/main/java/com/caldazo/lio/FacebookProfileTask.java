package com.caldazo.lio;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.eb;

import com.analytics.tracking.AnalyticsLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fills fields of params[0] from the Facebook "me" request. Returns an error message, or null on
 * success.
 */
class FacebookProfileTask extends AsyncTask<eb, Void, String> {
	final LoadingMapActivity activity;
	
	FacebookProfileTask(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	public String updateProfileFromFacebook(eb... params) {
		String errorMessage = null;
		eb user = params[0];

		// executeAndWait blocks until the reply arrives, so this must stay in doInBackground.
		Request meRequest = Request.newMeRequest(com.parse.bh.a(), null);       
		Response meResponse = meRequest.executeAndWait();
		
		// a failed request carries no graph object
		GraphUser graphUser = meResponse.getGraphObject() != null
				? meResponse.getGraphObject().cast(GraphUser.class) : null;

		// The error is checked before graphUser is used, because a failed request leaves graphUser
		// null.
		if (meResponse.getError() != null) {
			Map<String, String> errorParam = new HashMap<String, String>();
			errorParam.put("Facebook request error", meResponse.getError().getErrorMessage());
			AnalyticsLogger.logEvent("Login Error", errorParam);
			
			errorMessage = meResponse.getError().getErrorMessage();
		} else {
			// Each Facebook value is applied only when user.i gives null for that key.
			if (user.i("firstName") == null) {
				user.a("firstName", (Object) graphUser.getFirstName());
			}

			if (user.i("facebookId") == null) {
				user.a("facebookId", (Object) graphUser.getId());
			}

			if (user.i("gender") == null) {
				user.a("gender", graphUser.getProperty("gender"));
			}

			if (user.i("profileImageUrl") == null) {
				// The picture URL is built from the Facebook id and asks for a 640 by 640 image.
				user.a("profileImageUrl", (Object) ("http://graph.facebook.com/" + graphUser.getId() + "/picture?width=640&height=640"));
			}

			if (user.i("status") == null && graphUser.getProperty("bio") != null) {
				user.a("status", graphUser.getProperty("bio"));
			}

			// setMatchPreferences runs only when both matchMale and matchFemale give null.
			if (user.q("matchMale") == null && user.q("matchFemale") == null) {
				activity.setMatchPreferences(user, graphUser);
			}

			// Requiring more than 5 characters skips a month/day value like "05/21". Only a full
			// "05/21/1990" reaches the MM/dd/yyyy parser.
			if (user.o("birthDate") == null && graphUser.getBirthday() != null && graphUser.getBirthday().length() > 5) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

				try {
					user.a("birthDate", sdf.parse(graphUser.getBirthday()));
				} catch (ParseException e) {
					// An unparseable birthday is only logged, and birthDate is left unset.
					Log.e(LoadingMapActivity.class.getSimpleName(), graphUser.getBirthday());
				}
			}

			try {
				// A com.parse.bg thrown here becomes the returned error message.
				user.x();
			} catch (com.parse.bg e) {
				errorMessage = e.getMessage();
			}
		}

		return errorMessage;
	}

	/**
	 * A non-null message goes to showError; null starts the user search.
	 */
	public void onProfileUpdated(String errorMessage) {
		if (errorMessage != null) {
			activity.showError(new Exception(errorMessage));
		} else {       
			activity.startUserSearch();
		}
	}
	
	@Override
	protected String doInBackground(eb... arg0) {
		return updateProfileFromFacebook(arg0);
	}

	@Override
	protected void onPostExecute(String result) {
		onProfileUpdated(result);
	}
}
