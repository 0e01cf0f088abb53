package com.caldazo.lio.api;

import com.parse.ParseException;
import com.parse.FunctionCallback;

/**
 * The default for acceptUser; its done method does nothing.
 */
class AcceptCallback extends FunctionCallback {

    final ApiClient client;

    AcceptCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public void done(Object result, ParseException e) {
    }

}
