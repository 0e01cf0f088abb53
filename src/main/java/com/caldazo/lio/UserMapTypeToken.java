/*
 * Subclassing TypeToken captures the generic type, so getType yields HashMap<String, Object> for
 * Gson to parse the pending ratings in onResume.
 */
package com.caldazo.lio;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class UserMapTypeToken extends TypeToken<HashMap<String, Object>> {
    final HotOrNotFragment fragment;

    UserMapTypeToken(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }
}
