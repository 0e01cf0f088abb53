/*
 * Posts the user's match and profile settings as JSON to the backend's users/me endpoint on an
 * AsyncTask worker thread. The body nests the settings under a user key, and the request is
 * authorized with the current Facebook session's access token. The reply is not examined, and the
 * task returns "Finished" once the call ends.
 */
package com.caldazo.lio.models;

import android.os.AsyncTask;

import com.parse.ParseFacebookUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateUserTask extends AsyncTask<String, String, String> {
	final CurrentUser user;
	
	UpdateUserTask(CurrentUser user) {
		this.user = user;
	}
	
	protected String sendUserUpdate(String... strings) {
			JSONObject json = new JSONObject();
			JSONObject userJson = new JSONObject();
			try {
				// accountActive is read raw. org.json drops a key whose value is null, so unset
				// fields such as a missing profile image URL are left out of the body.
				userJson.put("active", user.parseUser.get("accountActive"));
				userJson.put("age_above", user.getAgeAbove());
				userJson.put("age_below", user.getAgeBelow());
				userJson.put("match_distance", user.getMatchDistance());
				userJson.put("match_male", user.isMatchMale());
				userJson.put("match_female", user.isMatchFemale());
				userJson.put("profile_image", user.getProfileImageUrl());
				userJson.put("status", user.getStatus());
				
				JSONObject locationJson = new JSONObject();
				// Requires a stored location, because a null from getLocation throws here outside
				// the JSONException catch.
				locationJson.put("latitude", user.getLocation().getLatitude());
				locationJson.put("longitude", user.getLocation().getLongitude());
				userJson.put("location", locationJson);
				
				json.put("user", userJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			OkHttpClient client = new OkHttpClient();
			RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
			Request request = new Request.Builder()
			        .url("https://backend.example/users/me")
			        .header("Authorization", "Token token=" + ParseFacebookUtils.getSession().getAccessToken())
                    .post(body)
			        .build();
			
			// The response's status is ignored and its body closed; only an IOException is printed.
			try {
				client.newCall(request).execute().body().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return "Finished";
	}

	protected void onPreExecute() {
	}

    protected String doInBackground(String... strings) {
        return sendUserUpdate(strings);
    }
}
