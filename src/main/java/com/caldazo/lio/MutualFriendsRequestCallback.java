/*
 * A graph request callback that holds its load task and does nothing on completion;
 * MutualFriendsLoadTask reads the responses itself.
 */
package com.caldazo.lio;

import com.facebook.Request;
import com.facebook.Response;

class MutualFriendsRequestCallback implements Request.Callback {

    final MutualFriendsLoadTask task;
    
    MutualFriendsRequestCallback(MutualFriendsLoadTask task){
        this.task = task;
    }
    
    @Override
    public void onCompleted(Response response) {

    }

}
