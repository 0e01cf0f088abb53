/*
 * On image-load success, fades the given card's mask from opaque to transparent over 1200 ms,
 * twice as long as the other card fades. showNextCard uses it for the card it builds when two
 * users are queued.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

class LongFadeImageCallback implements DisplayCallback {
    final HotOrNotFragment fragment;
    final View cardView;
    LongFadeImageCallback(HotOrNotFragment fragment, View cardView) {
        this.fragment = fragment;
        this.cardView = cardView;
    }

    @Override
    public void onSuccess(Bitmap result) {
        Animation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setInterpolator(new AccelerateInterpolator(2.5f));
        fadeAnimation.setDuration(1200);
        fadeAnimation.setFillAfter(true);
        // The mask is looked up on the card captured at construction, so the fade hits that card
        // even after the fragment's card fields have moved on.
        cardView.findViewById(R.id.view_imageview_mask).startAnimation(fadeAnimation);
    }

    @Override
    public void onFailure() {
    }
}
