/*
 * Lays out the rating cards after the card view exists. It first saves the shown card's top margin
 * in the fragment. With one user queued, the existing card becomes the top card and gets the touch
 * listener. Otherwise it inflates a second card for the next user, fills in name, age and
 * mutual-friend count, adds it to the container and starts the print_out_image animation, whose
 * listener gets the image URL. All results go into fields of holder.fragment (cardTopMargin,
 * topCardLayout, currentUser, backCardView), which the fragment's other code reads.
 */
package com.caldazo.lio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldazo.lio.models.UserToRate;

class RateCardLayoutTask implements Runnable {
    final CardAnimationListener holder;

    RateCardLayoutTask(CardAnimationListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The cast only works when the card sits in a parent that gives it MarginLayoutParams; any
        // other type throws ClassCastException.
        ViewGroup.MarginLayoutParams cardLayoutParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
        holder.fragment.cardTopMargin = cardLayoutParams.topMargin;
        // The single queued user is already on the existing card, so that card is reused.
        // bringToFront keeps it drawn above its siblings.
        if (holder.fragment.ratingQueue.size() == 1) {
            holder.fragment.topCardLayout = (RelativeLayout) holder.cardView;
            holder.fragment.currentUser = holder.fragment.ratingQueue.getUserAt(0);
            holder.cardView.setOnTouchListener(new PolaroidTouchListener(holder.fragment));
            holder.fragment.topCardLayout.bringToFront();
        } else {
            // Otherwise the card on screen becomes backCardView and the new card shows the user at
            // index 1, or at index 0 when two are queued, since that card then becomes the top one.
            LayoutInflater inflater = (LayoutInflater) holder.fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View newPolaroid = inflater.inflate(R.layout.layout_user_being_rated, holder.fragment.cardContainer, false);
            // The card stays invisible while it is filled in and added; this method never makes it
            // visible again.
            newPolaroid.setVisibility(View.INVISIBLE);
            holder.fragment.backCardView = holder.cardView;
            holder.fragment.topCardLayout = (RelativeLayout) newPolaroid;
            // Worked example: with 2 queued users the new card shows index 0; with 3 or more it
            // shows index 1.
            UserToRate user = holder.fragment.ratingQueue.getUserAt(holder.fragment.ratingQueue.size() == 2 ? 0 : 1);
            holder.fragment.currentUser = user;
            String currentImageUrl = user.getProfileImageUrl();
            TextView nameAndAgeTextView = (TextView) newPolaroid.findViewById(R.id.textview_name_and_age);
            nameAndAgeTextView.setText(user.getFirstName() + ", " + user.getAge());
            // The typeface is loaded from assets on every run and used for both labels, bold for
            // the friend count.
            Typeface myTypeface = Typeface.createFromAsset(holder.fragment.getActivity().getAssets(), "fonts/handsean.ttf");
            nameAndAgeTextView.setTypeface(myTypeface);
            TextView mutualFriendTextView = (TextView) newPolaroid.findViewById(R.id.textview_mutual_friends_count);
            // The text is the list size, a space, then the string resource, e.g. 3 friends gives
            // "3 " plus that string.
            mutualFriendTextView.setText(user.getMutualFriends().size() + " " + holder.fragment.getResources().getString(R.string.mutual_friends));
            mutualFriendTextView.setTypeface(myTypeface,Typeface.BOLD);
            newPolaroid.setTag("1");
            // addView without an index appends the card after the container's existing children.
            holder.fragment.cardContainer.addView(newPolaroid);
            Animation animationFadeIn = AnimationUtils.loadAnimation(holder.fragment.getActivity(), R.anim.print_out_image);
            animationFadeIn.setFillAfter(true);
            // Loading the image is left to PictureRevealListener, which receives this task, the
            // new card and the URL.
            animationFadeIn.setAnimationListener(new PictureRevealListener(this, newPolaroid, currentImageUrl));
            newPolaroid.startAnimation(animationFadeIn);
            // The progress bar is searched for in the whole container and may be missing, hence
            // the null check.
            View progressBar = holder.fragment.cardContainer.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
