/*
 * Finishes the right-swipe animation started by PolaroidTouchListener. When the animation ends,
 * the card's margins return to swipeOrigin and swipeThreshold and the hot rating is submitted with
 * false.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class SwipeOutAnimationListener implements Animation.AnimationListener {
	
	final PolaroidTouchListener touchListener;
	final FrameLayout.LayoutParams params;
	final View view;
	
	SwipeOutAnimationListener(PolaroidTouchListener touchListener, FrameLayout.LayoutParams layoutParams, View view) {
		this.touchListener = touchListener;
		this.params = layoutParams;
		this.view = view;
	}
	
    public void onAnimationEnd(Animation animation) {
    	// This is the same reset that SnapBackAnimationListener does, so both swipe directions
    	// leave the card at its start spot before the rating call.
    	params.leftMargin = touchListener.owner.swipeOrigin;
		params.topMargin = touchListener.owner.swipeThreshold;
		view.setLayoutParams(params);
		touchListener.owner.submitHotRating(false);
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
	
}
