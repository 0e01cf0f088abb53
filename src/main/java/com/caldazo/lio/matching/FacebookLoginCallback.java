package com.caldazo.lio.matching;

import com.parse.bg;
import com.parse.eb;
import com.parse.u;

import java.util.HashMap;

class FacebookLoginCallback extends u {
    final RateUserLoader loader;

    FacebookLoginCallback(RateUserLoader loader) {
        this.loader = loader;
    }

    /**
     * Only a non-null err is handled; a successful result needs nothing here.
     */
    @Override
    public void a(eb user, bg err) {
        if (err != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Facebook login error", err.getMessage());
            com.a.a.a_2.a("FB Albums reLogin  error", params);
        }
    }
}
