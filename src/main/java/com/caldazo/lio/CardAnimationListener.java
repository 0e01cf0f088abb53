/*
 * Listens to the slide-up animation of each card that showNextCard builds. When the animation
 * starts, it tags the card's image view and asks the image loader for the user's picture, with an
 * AnimatedCardImageCallback that reaches back through this listener to fade the card's mask. When
 * the animation ends, it posts a RateCardLayoutTask on the card container. cardView is
 * package-private because the callback reads it.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.caldazo.lio.models.UserToRate;

class CardAnimationListener implements Animation.AnimationListener {
    final HotOrNotFragment fragment;
    View cardView;
    private UserToRate currentUser;

    public CardAnimationListener(HotOrNotFragment fragment, View cardView, UserToRate currentUser) {
        this.fragment = fragment;
        this.cardView = cardView;
        this.currentUser = currentUser;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // BitmapRecycleListener compares this tag with each newly cached URL and does not recycle
        // a bitmap whose URL matches.
        ImageView profileImage = (ImageView)cardView.findViewById(R.id.imageview_user_picture);
        // Tag the ImageView so that we can recycle bitmaps not needed on screen
        profileImage.setTag(currentUser.getProfileImageUrl());

        fragment.app.getImageLoader().displayImage(currentUser.getProfileImageUrl(),
                (ImageView)cardView.findViewById(R.id.imageview_user_picture), new AnimatedCardImageCallback(this), false, cardView.findViewById(R.id.progressBar));

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting queues the task on the container's message queue, so it runs after this
        // animation callback returns.
        fragment.cardContainer.post(new RateCardLayoutTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
