/*
 * Drives a card's reveal animation. When it starts, the card becomes visible, its picture view is
 * tagged with the URL, and the picture load begins with a mask-fade callback. When it ends, a
 * StackCardRunnable is posted to the card container, so stacking runs on a later UI-thread pass
 * instead of inside the animation callback.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class PictureRevealListener implements Animation.AnimationListener {

	final View view;
	final String imageUrl;
	final RateCardLayoutTask task;

	PictureRevealListener(RateCardLayoutTask task, View view, String imageUrl) {
		this.task = task;
		this.view = view;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.holder.fragment.cardContainer.post(new StackCardRunnable(PictureRevealListener.this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview_user_picture);
		imageview.setTag(imageUrl);

		task.holder.fragment.app.getImageLoader().displayImage(imageUrl, (ImageView) view.findViewById(R.id.imageview_user_picture), new MaskFadeCallback(PictureRevealListener.this), false, view.findViewById(R.id.progressBar));
	}
}
