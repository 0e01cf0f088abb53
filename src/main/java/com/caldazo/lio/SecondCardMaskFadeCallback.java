/*
 * Fades out the mask over the second card's picture once its image loads: alpha 1 to 0 in 600 ms
 * on an accelerating curve, held at 0 by setFillAfter. Nothing happens on failure, so the mask
 * stays visible.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caldazo.lio.cache.DisplayCallback;

class SecondCardMaskFadeCallback implements DisplayCallback {

	final SecondCardRevealListener listener;

	SecondCardMaskFadeCallback(SecondCardRevealListener listener) {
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
