/*
 * Handles the result of the Facebook login that RateUserLoader starts. On error it passes the
 * message, under a fixed event name, to com.a.a.a_2.a. On success it does nothing.
 */
package com.caldazo.lio.matching;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import java.util.HashMap;

class FacebookLoginCallback extends LogInCallback {
    final RateUserLoader loader;

    FacebookLoginCallback(RateUserLoader loader) {
        this.loader = loader;
    }

    @Override
    public void done(ParseUser user, ParseException err) {
        if (err != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Facebook login error", err.getMessage());
            com.a.a.a_2.a("FB Albums reLogin  error", params);
        }
    }
}
