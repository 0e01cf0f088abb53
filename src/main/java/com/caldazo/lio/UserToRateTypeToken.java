/*
 * A Gson type token for UserToRate, used as the target type when converting the get_user result.
 */
package com.caldazo.lio;

import com.google.gson.reflect.TypeToken;
import com.caldazo.lio.models.UserToRate;

class UserToRateTypeToken extends TypeToken<UserToRate> {
  
    final MutualFriendsLoadTask loadTask;
    
    UserToRateTypeToken(MutualFriendsLoadTask loadTask){
        this.loadTask = loadTask;
    }
    
};
