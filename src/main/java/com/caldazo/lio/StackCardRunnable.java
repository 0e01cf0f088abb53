package com.caldazo.lio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldazo.lio.models.UserToRate;

/**
 * Adds an extra card, then either makes the revealed card the top card (two queued) or stacks it and
 * starts revealing the next queued user.
 */
class StackCardRunnable implements Runnable {
	
	final PictureRevealListener listener;
	
	StackCardRunnable(PictureRevealListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		LayoutInflater inflater = (LayoutInflater) listener.task.holder.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated without attaching so that addView can append it as the topmost child.
		View newView = inflater.inflate(R.layout.layout_stack_polaroids, listener.task.holder.fragment.cardContainer, false);
		listener.task.holder.fragment.cardContainer.addView(newView);
		listener.task.holder.fragment.extraCardView = newView;

		// Two users queued: make the revealed card the touchable top card
		if (listener.task.holder.fragment.ratingQueue.size() == 2) {
			// Bring card view to top
			listener.task.holder.cardView.bringToFront();
			listener.view.setOnTouchListener(new PolaroidTouchListener(listener.task.holder.fragment));
			listener.task.holder.fragment.topCardLayout = (RelativeLayout) listener.view;
			// Called after cardView.bringToFront so the revealed card ends up above it.
			listener.task.holder.fragment.topCardLayout.bringToFront();
		}
		// Stack cards
		else {
			// Set loader view to inactive
			inflater = (LayoutInflater) listener.task.holder.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View inactiveLoaderView = inflater.inflate(R.layout.layout_user_being_rated, listener.task.holder.fragment.cardContainer, false);
			inactiveLoaderView.setVisibility(View.INVISIBLE);

			listener.task.holder.fragment.backCardView = listener.task.holder.cardView;
			listener.task.holder.fragment.backCardView.bringToFront();
			listener.task.holder.fragment.middleCardView = listener.view;
			// Order matters: back first, then middle, leaving middle above back.
			listener.task.holder.fragment.middleCardView.bringToFront();
			listener.task.holder.fragment.topCardLayout = (RelativeLayout) inactiveLoaderView;

			// Requires at least one user in the queue and a non-null mutual friends list, or this
			// throws.
			UserToRate nextUser = listener.task.holder.fragment.ratingQueue.getUserAt(0);
			listener.task.holder.fragment.currentUser = nextUser;
			String nextImageUrl = nextUser.getProfileImageUrl();
			TextView nameAndAge = (TextView) inactiveLoaderView.findViewById(R.id.textview_name_and_age);
			nameAndAge.setText(nextUser.getFirstName() + ", " + nextUser.getAge());
			Typeface handwritingFont = Typeface.createFromAsset(listener.task.holder.fragment.getActivity().getAssets(), "fonts/handsean.ttf");
			nameAndAge.setTypeface(handwritingFont);
			TextView mutualFriends = (TextView) inactiveLoaderView.findViewById(R.id.textview_mutual_friends_count);
			mutualFriends.setText(nextUser.getMutualFriends().size() + " " + listener.task.holder.fragment.getResources().getString(R.string.mutual_friends));
			mutualFriends.setTypeface(handwritingFont);

			// Add inactive card
			inactiveLoaderView.setTag("0");
			// Added last, so it draws above both the back and the middle card.
			listener.task.holder.fragment.cardContainer.addView(inactiveLoaderView);

			// Attach listener to kick off reveal animation
			Animation animation = AnimationUtils.loadAnimation(listener.task.holder.fragment.getActivity(), R.anim.print_out_image);
			animation.setFillAfter(true);
			// Continues the chain with SecondCardRevealListener, which loads nextImageUrl.
			animation.setAnimationListener(new SecondCardRevealListener(this, inactiveLoaderView, nextImageUrl));
			inactiveLoaderView.startAnimation(animation);

		}
	}}
