/*
 * When a card's picture finishes loading, fades out the mask view over the image: alpha 1 to 0
 * over 600 ms on an accelerating curve. setFillAfter holds it at 0 afterwards instead of snapping
 * back. A failed load leaves the mask in place.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

class MaskFadeCallback implements DisplayCallback {

	final PictureRevealListener listener;
	
	MaskFadeCallback(PictureRevealListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(Bitmap image) {
		// Fade the mask
		Animation fadeOutAlphaAnimation = new AlphaAnimation(1, 0);
		fadeOutAlphaAnimation.setInterpolator(new AccelerateInterpolator(2.5f));
		fadeOutAlphaAnimation.setDuration(600);
		fadeOutAlphaAnimation.setFillAfter(true);
		listener.view.findViewById(R.id.view_imageview_mask).startAnimation(fadeOutAlphaAnimation);
	}
}
