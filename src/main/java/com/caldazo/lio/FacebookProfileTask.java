/*
 * Fetches the logged-in user's Facebook profile in the background, fills only the missing fields
 * of the given ParseUser and saves it. doInBackground runs updateProfileFromFacebook off the main
 * thread. Its result is an error message or null, and onPostExecute passes it to onProfileUpdated.
 * That method either shows the error on LoadingMapActivity or starts the user search. Choosing
 * match preferences is left to the activity when neither preference is set.
 */
package com.caldazo.lio;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.ParseUser;

import com.analytics.tracking.AnalyticsLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class FacebookProfileTask extends AsyncTask<ParseUser, Void, String> {
	final LoadingMapActivity activity;
	
	FacebookProfileTask(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	public String updateProfileFromFacebook(ParseUser... params) {
		String errorMessage = null;
		// Only the first ParseUser is used; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		ParseUser user = params[0];

		// The me request uses the session held by ParseFacebookUtils and has no callback.
		// executeAndWait blocks until the response arrives, which is why this runs from
		// doInBackground.
		Request meRequest = Request.newMeRequest(com.parse.ParseFacebookUtils.getSession(), null);       
		Response meResponse = meRequest.executeAndWait();
		
		// a failed request carries no graph object
		GraphUser graphUser = meResponse.getGraphObject() != null
				? meResponse.getGraphObject().cast(GraphUser.class) : null;

		// A request error is logged to analytics and returned as the message, and the user is left
		// unsaved.
		if (meResponse.getError() != null) {
			Map<String, String> errorParam = new HashMap<String, String>();
			errorParam.put("Facebook request error", meResponse.getError().getErrorMessage());
			AnalyticsLogger.logEvent("Login Error", errorParam);
			
			errorMessage = meResponse.getError().getErrorMessage();
		} else {
			// Each Facebook value is applied only when user.getString gives null for that key.
			if (user.getString("firstName") == null) {
				user.put("firstName", graphUser.getFirstName());
			}

			if (user.getString("facebookId") == null) {
				user.put("facebookId", graphUser.getId());
			}

			if (user.getString("gender") == null) {
				user.put("gender", graphUser.getProperty("gender"));
			}

			if (user.getString("profileImageUrl") == null) {
				user.put("profileImageUrl", "http://graph.facebook.com/" + graphUser.getId() + "/picture?width=640&height=640");
			}

			if (user.getString("status") == null && graphUser.getProperty("bio") != null) {
				user.put("status", graphUser.getProperty("bio"));
			}

			// The activity chooses preferences only when both are null, so a user with either one
			// set keeps them as they are.
			if (user.get("matchMale") == null && user.get("matchFemale") == null) {
				activity.setMatchPreferences(user, graphUser);
			}

			// Birthday strings of five characters or fewer are skipped. Longer ones must match
			// MM/dd/yyyy; otherwise the ParseException is logged with the raw string and birthDate
			// stays unset.
			if (user.getDate("birthDate") == null && graphUser.getBirthday() != null && graphUser.getBirthday().length() > 5) {
				// Locale.ENGLISH keeps parsing of this numeric pattern independent of the device
				// locale.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

				try {
					user.put("birthDate", sdf.parse(graphUser.getBirthday()));
				} catch (ParseException e) {
					Log.e(LoadingMapActivity.class.getSimpleName(), graphUser.getBirthday());
				}
			}

			try {
				// A com.parse.ParseException thrown here becomes the returned error message.
				user.save();
			} catch (com.parse.ParseException e) {
				errorMessage = e.getMessage();
			}
		}

		return errorMessage;
	}

	/**
	 * Runs on the main thread via onPostExecute; a null message counts as success and moves on to
	 * startUserSearch.
	 */
	public void onProfileUpdated(String errorMessage) {
		if (errorMessage != null) {
			activity.showError(new Exception(errorMessage));
		} else {       
			activity.startUserSearch();
		}
	}
	
	@Override
	protected String doInBackground(ParseUser... params) {
		return updateProfileFromFacebook(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onProfileUpdated(result);
	}
}
