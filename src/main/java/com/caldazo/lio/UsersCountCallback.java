package com.caldazo.lio;

import com.parse.bg;
import com.parse.gv;

/**
 * Created by showNoMoreUsers; the result it receives is ignored.
 */
class UsersCountCallback extends gv {
    final HotOrNotFragment fragment;

    UsersCountCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(bg result) {

    }
}
