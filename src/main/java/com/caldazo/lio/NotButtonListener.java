/*
 * Forwards clicks on the NOT button to notButtonTapped, which rates only while users remain
 * queued.
 */
package com.caldazo.lio;

import android.view.View;

class NotButtonListener implements View.OnClickListener {
    final HotOrNotFragment fragment;
    NotButtonListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.notButtonTapped(view);
    }
}
