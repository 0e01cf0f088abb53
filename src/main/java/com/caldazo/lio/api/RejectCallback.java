package com.caldazo.lio.api;

import com.parse.bg;
import com.parse.g;

/**
 * The default for rejectUser; its a method does nothing.
 */
class RejectCallback extends g {

    final ApiClient client;

    RejectCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(Object o, bg e) {
    }

}
