/*
 * Forwards clicks on the view-profile button to viewProfileButtonTapped, which opens the details
 * screen only while users remain queued.
 */
package com.caldazo.lio;

import android.view.View;

class ViewProfileButtonListener implements View.OnClickListener {
    final HotOrNotFragment fragment;
    ViewProfileButtonListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.viewProfileButtonTapped(view);
    }
}
