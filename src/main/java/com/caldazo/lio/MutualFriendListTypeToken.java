/*
 * A Gson type token for List<MutualFriend>, so the generic element type is kept for deserializing.
 */
package com.caldazo.lio;

import com.google.gson.reflect.TypeToken;
import com.caldazo.lio.models.MutualFriend;

import java.util.List;

class MutualFriendListTypeToken extends TypeToken<List<MutualFriend>> {
  
    final MutualFriendsLoadTask loadTask;
    
    MutualFriendListTypeToken(MutualFriendsLoadTask loadTask){
        this.loadTask = loadTask;
    }
};
