package com.caldazo.lio;

import com.parse.bg;
import com.parse.eb;
import com.parse.u;

import java.util.HashMap;

/**
 * After signing in again, loads the user's details. A failure is only reported, and no load
 * starts.
 */
class ViewDetailsReLoginCallback extends u {
    final ViewDetailsActivity activity;
    final String userId;
    
    ViewDetailsReLoginCallback(ViewDetailsActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void a(eb user, bg exception) {
        if (exception != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Facebook login error", exception.getMessage());
            com.a.a.a_2.a("FB view details reLogin  error", params);         
        }
        else
        {
            // A new task is created each time because an AsyncTask can run only once.
            new MutualFriendsLoadTask(this.activity).execute(this.userId);
        }
    }
}
