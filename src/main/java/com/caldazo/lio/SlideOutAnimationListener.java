/*
 * Follows the slide-off animation that slideTopCardOffscreen starts after a button rating. When
 * the animation ends, it hides the top card and posts RefreshAfterSlideRunnable. By then the rated
 * user has already left the queue, so the refresh shows the next one.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final HotOrNotFragment fragment;

    SlideOutAnimationListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.topCardLayout.setVisibility(View.INVISIBLE);
        fragment.cardContainer.post(new RefreshAfterSlideRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
