/*
 * When the image loader reports success, fades the mask over the card held by the given
 * CardAnimationListener from opaque to transparent over 600 ms, speeding up toward the end. A
 * failed load leaves the mask in place.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

/**
 * Fades the animated card's mask once its image loads.
 */
class AnimatedCardImageCallback implements DisplayCallback {
    final CardAnimationListener cardListener;
    AnimatedCardImageCallback(CardAnimationListener cardListener) {
        this.cardListener = cardListener;
    }

    @Override
    public void onSuccess(Bitmap result) {
        Animation fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setInterpolator(new AccelerateInterpolator(2.5f));
        fadeAnimation.setDuration(600);
        // Fill-after keeps the mask at zero alpha once the animation ends, so it does not return
        // over the loaded image.
        fadeAnimation.setFillAfter(true);
        cardListener.cardView.findViewById(R.id.view_imageview_mask).startAnimation(fadeAnimation);
    }

    @Override
    public void onFailure() {
    }
}
