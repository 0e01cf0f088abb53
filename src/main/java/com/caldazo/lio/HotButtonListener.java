package com.caldazo.lio;

import android.view.View;

/**
 * Forwards taps on the hot button to the fragment.
 */
class HotButtonListener implements View.OnClickListener {
    final HotOrNotFragment fragment;

    HotButtonListener(HotOrNotFragment activity) {
        this.fragment = activity;
    }

    @Override
    public void onClick(View view) {
        fragment.hotButtonTapped(view);
    }
}
