package com.caldazo.lio;

import com.google.a.c.a_2;
import com.caldazo.lio.models.MutualFriend;

import java.util.List;

/**
 * Its type argument must match the List<MutualFriend> cast in MutualFriendsLoadTask.
 */
class MutualFriendListTypeToken extends a_2<List<MutualFriend>> {
  
    final MutualFriendsLoadTask outer;
    
    MutualFriendListTypeToken(MutualFriendsLoadTask outer){
        this.outer = outer;
    }
};
