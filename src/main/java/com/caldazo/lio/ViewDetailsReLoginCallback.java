/*
 * Completes a re-login for the details screen. On success it starts a MutualFriendsLoadTask for
 * the stored user id. On failure it puts the error message into a one-entry map and loads nothing.
 */
package com.caldazo.lio;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import java.util.HashMap;

class ViewDetailsReLoginCallback extends LogInCallback {
    final ViewDetailsActivity activity;
    final String userId;
    
    ViewDetailsReLoginCallback(ViewDetailsActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void done(ParseUser user, ParseException exception) {
        if (exception != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Facebook login error", exception.getMessage());
            com.a.a.a_2.a("FB view details reLogin  error", params);         
        }
        else
        {
            // A new task is created each time, because an AsyncTask instance can only be executed
            // once.
            new MutualFriendsLoadTask(this.activity).execute(this.userId);
        }
    }
}
