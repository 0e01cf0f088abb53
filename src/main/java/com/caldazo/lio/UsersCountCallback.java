/*
 * Passed to the users query's countInBackground by showNoMoreUsers. Its done method ignores the
 * outcome.
 */
package com.caldazo.lio;

import com.parse.ParseException;
import com.parse.SaveCallback;

class UsersCountCallback extends SaveCallback {
    final HotOrNotFragment fragment;

    UsersCountCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e) {

    }
}
