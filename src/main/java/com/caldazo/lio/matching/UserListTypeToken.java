/*
 * Gson type token for List<UserToRate>, used to parse the users endpoint reply.
 */
package com.caldazo.lio.matching;

import com.caldazo.lio.models.UserToRate;

import java.util.List;

class UserListTypeToken extends com.google.gson.reflect.TypeToken<List<UserToRate>> {
    final LoadUsersTask loadTask;

    UserListTypeToken(LoadUsersTask loadTask) {
        this.loadTask = loadTask;
    }
}
