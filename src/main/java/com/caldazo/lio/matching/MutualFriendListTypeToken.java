/*
 * Gson type token for List<MutualFriend>, used to parse the data array of each Graph response.
 */
package com.caldazo.lio.matching;

import com.caldazo.lio.models.MutualFriend;

import java.util.List;

class MutualFriendListTypeToken extends com.google.gson.reflect.TypeToken<List<MutualFriend>> {
    final LoadUsersTask loadTask;

    MutualFriendListTypeToken(LoadUsersTask loadTask) {
        this.loadTask = loadTask;
    }
}
