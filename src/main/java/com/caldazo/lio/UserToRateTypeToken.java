package com.caldazo.lio;

import com.google.a.c.a_2;
import com.caldazo.lio.models.UserToRate;

/**
 * Its type argument must match the UserToRate cast in MutualFriendsLoadTask.fetchUserToRate.
 */
class UserToRateTypeToken extends a_2<UserToRate> {
  
    final MutualFriendsLoadTask outer;
    
    UserToRateTypeToken(MutualFriendsLoadTask outer){
        this.outer = outer;
    }
    
};
