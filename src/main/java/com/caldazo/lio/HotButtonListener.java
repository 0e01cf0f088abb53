/*
 * Forwards clicks on the HOT button to hotButtonTapped, which rates only while users remain
 * queued.
 */
package com.caldazo.lio;

import android.view.View;

class HotButtonListener implements View.OnClickListener {
    final HotOrNotFragment fragment;

    HotButtonListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hotButtonTapped(view);
    }
}
