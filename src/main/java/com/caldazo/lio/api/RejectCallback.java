package com.caldazo.lio.api;

import com.parse.ParseException;
import com.parse.FunctionCallback;

/**
 * The default for rejectUser; its done method does nothing.
 */
class RejectCallback extends FunctionCallback {

    final ApiClient client;

    RejectCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public void done(Object result, ParseException e) {
    }

}
