/*
 * Loads a user for the details screen on a background thread. The get_user cloud function returns
 * the user, Gson turns it into a UserToRate, and a batched Facebook graph request then fetches
 * mutual friends and attaches them to it. A null user or any exception retries the whole fetch;
 * one counter is shared across these attempts. onPostExecute fills in the profile, shows a toast
 * on failure and hides the progress bar.
 */
package com.caldazo.lio;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.google.gson.Gson;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.MutualFriend;
import com.caldazo.lio.models.UserToRate;
import com.parse.ParseCloud;
import com.parse.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MutualFriendsLoadTask extends AsyncTask<String, Void, UserToRate> {

    /**
     * Set only after the retries are used up; showUserDetails uses it as the toast text.
     */
    private String errorMessage = null;
    /**
     * Shared by the recursive calls and never reset. Attempt 1 fails with 0, so the count goes to
     * 1, and so on until it reaches 3. Attempt 4 then fails with 3, which is not below 3, so a
     * task makes at most four attempts.
     */
    private int retryCount = 0;
    final ViewDetailsActivity viewDetailsActivity;

    MutualFriendsLoadTask(ViewDetailsActivity activity) {
        this.viewDetailsActivity = activity;
    }
    
    protected UserToRate fetchUserToRate(String... userToRateId) {
        UserToRate userToRate = null;
        // miles is true only when the locale string is exactly en_US; any other locale, en_GB
        // included, sends false.
        boolean miles = viewDetailsActivity.getResources().getConfiguration().locale.toString().equals("en_US");

        try {
            CurrentUser currentUser = CurrentUser.getInstance();

            // Setup Parameters including user data
            Map<String, Object> rateMatchMap = new HashMap<String, Object>();
            rateMatchMap.put("current_user_id", currentUser.getObjectId());
            
            ArrayList<Double> location = new ArrayList<Double>();
            // Without a location, the location, match_distance and miles parameters are all left
            // out of the request.
            if (currentUser.getLocation() != null) {
                location.add(currentUser.getLocation().getLatitude());
                location.add(currentUser.getLocation().getLongitude());
                rateMatchMap.put("location", location);
                rateMatchMap.put("match_distance", (double) currentUser.getMatchDistance());
                rateMatchMap.put("miles", miles);
            }
            
            rateMatchMap.put("user_id", userToRateId[0]);

            // Load the user from the server
            Object userObj = ParseCloud.callFunction("get_user", rateMatchMap);

            // Convert the result into a user
            Gson gson = new Gson();

            // The cloud result is written out as JSON with toJson and read back as a UserToRate.
            userToRate = (UserToRate) gson.fromJson(gson.toJson(userObj), new UserToRateTypeToken(this).getType());

            if (userToRate != null) {
                RequestBatch requestBatch = new RequestBatch();

                // The callback passed here does nothing on completion; the responses are read
                // below from executeAndWait.
                Request request = Request.newGraphPathRequest(ParseFacebookUtils.getSession(), "me/mutualfriends/" + userToRate.getFacebookId(),
                        new MutualFriendsRequestCallback(this));
                Bundle params = new Bundle();
                params.putString("fields", "id,first_name");
                request.setParameters(params);
                requestBatch.add(request);

                List<Response> responses = requestBatch.executeAndWait();

                // Mutual friends are attached only when exactly one response came back, with no
                // error and with a graph object; otherwise the user is returned without them.
                if (responses.size() == 1 && responses.get(0).getError() == null && responses.get(0).getGraphObject() != null) {
                    try {
                        // The toString() text of the data property is parsed as JSON into
                        // MutualFriend objects.
                        String dataJson = responses.get(0).getGraphObject().getProperty("data").toString();
                        List<MutualFriend> mutualFriendList = (List<MutualFriend>) gson.fromJson(dataJson, new MutualFriendListTypeToken(this).getType());
                        userToRate.setMutualFriends(mutualFriendList);
                    }
                    catch (Exception e) {
                    	Log.e("Ouch!", "Printing Stacktrace!");
                        e.printStackTrace();
                    }
                }
            }
            else {
                if (retryCount < 3) {
                    retryCount++;
                    // A null user counts as a failure and retries with the same id.
                    userToRate = fetchUserToRate(userToRateId);
                } else {
                    errorMessage = viewDetailsActivity.getResources().getString(R.string.could_not_connect);
                }
            }
        }
        catch (Exception e) {
            // Any exception, from the cloud call, Gson or the graph request, takes the same retry
            // path as a null user.
            if(retryCount < 3){
                retryCount++;
                userToRate = fetchUserToRate(userToRateId);
            }else{
            	Log.e("Whoops!", "WE CAUGHT AN EXCEPTION!!!");
                errorMessage = viewDetailsActivity.getResources().getString(R.string.could_not_connect);
                e.printStackTrace();
                userToRate = null;
            }
        }

        return userToRate;
    }

    /**
     * Runs on the UI thread. The profile is filled in only for a non-null user. A toast appears
     * when the user is null or an error message is set.
     */
    protected void showUserDetails(UserToRate userToRate) {
        if (userToRate != null) {
            viewDetailsActivity.populateProfile(userToRate);
        }

        if ((errorMessage != null) || (userToRate == null)) {
            Toast.makeText(viewDetailsActivity, errorMessage, Toast.LENGTH_LONG).show();
        }

        // Remove Progress Bar
        ProgressBar progressBar = (ProgressBar) viewDetailsActivity.findViewById(R.id.progressbar);
        // The progress bar is hidden whatever the outcome.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected UserToRate doInBackground(String... userToRateId) {
        return fetchUserToRate(userToRateId);
    }

    @Override
    protected void onPostExecute(UserToRate userToRate) {
        showUserDetails(userToRate);
    }
}
