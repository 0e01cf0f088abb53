/*
 * Finishes the left-swipe animation started by PolaroidTouchListener. When the animation ends, the
 * card's margins return to swipeOrigin and swipeThreshold and the not rating is submitted with
 * false.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class SnapBackAnimationListener implements Animation.AnimationListener {
	
	final PolaroidTouchListener touchListener;
	final FrameLayout.LayoutParams params;
	final View view;
	
	SnapBackAnimationListener(PolaroidTouchListener touchListener, FrameLayout.LayoutParams layoutParams, View view) {
		this.touchListener = touchListener;
		this.params = layoutParams;
		this.view = view;
	}
	
    public void onAnimationEnd(Animation animation) {
        // TranslateAnimation moves only the drawing, not the layout. The margins still hold the
        // drag position and are reset here before the rating is sent.
        params.leftMargin = touchListener.owner.swipeOrigin;
		params.topMargin = touchListener.owner.swipeThreshold;
		view.setLayoutParams(params);
		touchListener.owner.submitNotRating(false);
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
    
}
