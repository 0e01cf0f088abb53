package com.caldazo.lio.api;

import com.parse.bg;
import com.parse.g;

/**
 * The default for acceptUser; its a method does nothing.
 */
class AcceptCallback extends g {

    final ApiClient client;

    AcceptCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(Object o, bg e) {
    }

}
