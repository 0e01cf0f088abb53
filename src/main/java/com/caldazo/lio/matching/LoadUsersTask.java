/*
 * Fetches users to rate in the background. It posts the distance unit and the seen user ids to the
 * users endpoint and parses the JSON reply with Gson. If a Facebook session is open, it then gets
 * each user's mutual friends in one Graph batch. On the UI thread, deliverUsers appends the result
 * to the loader's list, records seen ids and notifies the listener. It reads and writes
 * RateUserLoader's package fields (users, seenUserIds, listener, loading) directly. A failed fetch
 * is retried recursively before an error message is stored.
 */
package com.caldazo.lio.matching;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.caldazo.lio.R;
import com.caldazo.lio.models.MutualFriend;
import com.caldazo.lio.models.UserToRate;
import com.parse.ParseFacebookUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadUsersTask extends AsyncTask<Void, Void, List<UserToRate>> {
    final RateUserLoader loader;
	/**
	 * Stays null on success; it is set only when retries run out, and deliverUsers checks it.
	 */
	private String errorMessage = null;
	/**
	 * RateUserLoader sets this to 0 before each execute; every recursive retry adds one.
	 */
	public int retryCount = 0;

    LoadUsersTask(RateUserLoader loader) {
        this.loader = loader;
    }
	
	protected List<UserToRate> fetchUsers(Void... params){
		// True only for the locale string exactly "en_US"; "en_GB" or "fr_FR" gives false.
		boolean milesFormat = loader.context.getResources().getConfiguration().locale.toString().equals("en_US") ? true : false;
		List<UserToRate> users;

        try {

            JSONObject json = new JSONObject();
            json.put("miles", milesFormat);
            // The current_user_seen key is left out entirely when there are no seen ids.
            if ((loader.seenUserIds != null) && loader.seenUserIds.size() > 0) {
                json.put("current_user_seen", new JSONArray(loader.seenUserIds));
            }

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(JSON, json.toString());

            // The Authorization header carries the Facebook session's access token.
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url("https://api.app.example/users")
                    .header("Authorization", "Token token=" + ParseFacebookUtils.getSession().getAccessToken())
                    .post(body)
                    .build();

            com.squareup.okhttp.Response response = client.newCall(request).execute();
            String responseText = response.body().string();

            // Get the session object
            Session currentSession = Session.getActiveSession();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The TypeToken subclass keeps the generic List<UserToRate> type, which Gson needs to
            // build UserToRate elements.
            users = gson.fromJson(responseText, new UserListTypeToken(this).getType());

            // Without a session, or with one that is not open, the loader asks for Facebook login.
            // These users are then returned without mutual friends.
            if (currentSession == null) {
                loader.requestFacebookPermissions();
            } else if (currentSession.isOpened()) {
                if (users.size() > 0) {

                    RequestBatch requestBatch = new RequestBatch();

                    for (final UserToRate user : users) {
                        Request mutualFriendsRequest = Request.newGraphPathRequest(ParseFacebookUtils.getSession(),
                                "me/mutualfriends/" + user.getFacebookId(), new MutualFriendsCallback(this));

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,first_name");
                        mutualFriendsRequest.setParameters(parameters);

                        requestBatch.add(mutualFriendsRequest);
                    }

                    // executeAndWait blocks this background thread until every request is done.
                    // The per-request callbacks do nothing, so results are read only here.
                    List<Response> responses = requestBatch.executeAndWait();

                    // Responses are matched to users by index. If the counts differ, no user gets
                    // mutual friends.
                    if (users.size() == responses.size()) {
                        for (int i = 0; i < responses.size(); i++) {
                            if ((responses.get(i).getError() == null) && (responses.get(i).getGraphObject() != null)) {
                                try {
                                    List<MutualFriend> mutualFriends = gson.fromJson(responses.get(i).getGraphObject().getProperty("data").toString(), new MutualFriendListTypeToken(this).getType());
                                    users.get(i).setMutualFriends(mutualFriends);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                loader.requestFacebookPermissions();
            }
        } catch (Exception e) {
            Log.e("Trying to Connect", "Again trying to connect");
            if (retryCount < 3) {
                retryCount++;
                // retryCount is shared across the recursion. That allows 3 retries, 4 attempts in
                // all; the 4th failure sets errorMessage and returns null up the chain, and a
                // retry that succeeds returns its users here instead.
                users = fetchUsers(params);
            } else {
                errorMessage = loader.context.getResources().getString(R.string.could_not_connect);
                Log.e("We had an error", "Whoops");
                e.printStackTrace();
                return null;
            }
        }

        return users;
	}

	protected void deliverUsers(List<UserToRate> users) {
		
		// The list is null when the loader was built with null users.
		if(loader.users == null){
			loader.users = new ArrayList<UserToRate>();
		}
		
		// On success this becomes whether the loader's list was empty before this batch; on error
		// it stays true.
		boolean noneAdded = true;
		
		if (errorMessage == null) {
			noneAdded = loader.users.isEmpty();
			for (UserToRate thisUser : users) {
				loader.users.add(thisUser);
				loader.seenUserIds.add(thisUser.getObjectId());
				
				// The seen list is capped at 100 by dropping the oldest id: adding the 101st
				// removes index 0.
				if(loader.seenUserIds.size() > 100){
					loader.seenUserIds.remove(0);
				}
			}
		}
		
		if(loader.listener != null){
			loader.listener.onUsersLoaded(noneAdded, errorMessage);
		}

        // loading is cleared only after the listener has been called.
        loader.loading = false;
	}

    @Override
    protected List<UserToRate> doInBackground(Void... params) {
        return fetchUsers(params);
    }

    @Override
    protected void onPostExecute(List<UserToRate> users) {
        deliverUsers(users);
    }
}
