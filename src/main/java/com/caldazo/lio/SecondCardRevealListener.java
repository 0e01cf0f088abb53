/*
 * Handles the reveal animation of the second stacked card and reaches the fragment through the
 * StackCardRunnable that created it. On start it shows the card, tags the picture view with the
 * URL and loads that URL with a SecondCardMaskFadeCallback. On end it posts a
 * SecondCardEndRunnable, so the card becomes the top card after this callback returns.
 */
package com.caldazo.lio;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class SecondCardRevealListener implements Animation.AnimationListener {

	final View view;
	final StackCardRunnable runnable;
	final String imageUrl;

	SecondCardRevealListener(StackCardRunnable runnable, View view, String imageUrl) {
		this.runnable = runnable;
		this.view = view;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		runnable.listener.task.holder.fragment.cardContainer.post(new SecondCardEndRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview_user_picture);
		imageview.setTag(imageUrl);

		runnable.listener.task.holder.fragment.app.getImageLoader().displayImage(imageUrl, (ImageView) view.findViewById(R.id.imageview_user_picture), new SecondCardMaskFadeCallback(this), false, view.findViewById(R.id.progressBar));	
	}
}
