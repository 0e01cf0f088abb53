/*
 * On image-load success, fades the given card's mask from opaque to transparent over 600 ms.
 * showNextCard uses it for the card it builds when only one user remains, which becomes the
 * swipeable top card.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

class ShortFadeImageCallback implements DisplayCallback {
    final HotOrNotFragment fragment;
    final View cardView;

    ShortFadeImageCallback(HotOrNotFragment fragment, View cardView) {
        this.fragment = fragment;
        this.cardView = cardView;
    }

    @Override
    public void onSuccess(Bitmap result) {
        Animation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setInterpolator(new AccelerateInterpolator(2.5f));
        fadeAnimation.setDuration(600);
        fadeAnimation.setFillAfter(true);
        // The mask is looked up on the card captured at construction, not on the fragment's
        // current top card.
        cardView.findViewById(R.id.view_imageview_mask).startAnimation(fadeAnimation);
    }

    @Override
    public void onFailure() {
    }
}
