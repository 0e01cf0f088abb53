/*
 * Callback for each mutual-friends Graph request. It ignores the response, because LoadUsersTask
 * reads the results from the batch.
 */
package com.caldazo.lio.matching;

import com.facebook.Request;
import com.facebook.Response;

class MutualFriendsCallback implements Request.Callback {
    final LoadUsersTask loadTask;

    MutualFriendsCallback(LoadUsersTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onCompleted(Response response) {
        // do nothing
    }
}
