/*
 * On image-load success, fades the mask of the fragment's back card over 600 ms. backCardView is
 * read when the callback fires, not when it is built, so the fade targets whatever back card the
 * fragment holds at that moment.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

class ExtraCardFadeCallback implements DisplayCallback {
    final HotOrNotFragment fragment;
    ExtraCardFadeCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bitmap result) {
        Animation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setInterpolator(new AccelerateInterpolator(2.5f));
        fadeAnimation.setDuration(600);
        fadeAnimation.setFillAfter(true);
        // The back card may already be gone, so a missing card or mask is ignored
        try {
            // findViewById returns null when the card has no such mask view, so the check skips
            // the fade in that case.
            View mask = fragment.backCardView.findViewById(R.id.view_imageview_mask);
            if (mask != null) mask.startAnimation(fadeAnimation);
        } catch (NullPointerException e) { }
    }

    @Override
    public void onFailure() {
    }
}
