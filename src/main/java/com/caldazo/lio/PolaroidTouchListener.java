/*
 * Drives drag-to-rate on the card. DOWN stores the grab offset and hides the stamp, MOVE drags the
 * card with the finger and fades in an up or down stamp by horizontal distance, and UP flings the
 * card out, opens details on a tap, or snaps it back. A fling moves the card 900 px sideways over
 * 200 ms, and its animation listener resets the position and submits the rating. The drag state is
 * kept in fragment fields that those listeners also read.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a.a.a_2;

class PolaroidTouchListener implements View.OnTouchListener {
	final HotOrNotFragment owner;
	PolaroidTouchListener(HotOrNotFragment fragment) {
		owner = fragment;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The card is placed by its FrameLayout left and top margins, which MOVE rewrites. Raw
		// screen coordinates are used because the view itself moves under the finger.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stores the finger's offset inside the card, so later moves keep the grab point fixed.
			owner.grabOffsetX = X - layoutParams.leftMargin;
			owner.grabOffsetY = Y - layoutParams.topMargin;
			((ImageView)view.findViewById(R.id.imageview_rating_stamp)).getDrawable().setAlpha(0);
			break;
		case MotionEvent.ACTION_UP:
			
			// A left margin below swipeLeftLimit counts as a left swipe, and
			// SnapBackAnimationListener then submits the not rating.
			if ((X - owner.grabOffsetX) < owner.swipeLeftLimit) {
				TranslateAnimation anim = new TranslateAnimation(0, -900, 0, 0);
                anim.setDuration(200);
                anim.setAnimationListener(new SnapBackAnimationListener(this, layoutParams, view));
                view.startAnimation(anim);
			} else if ((X - owner.grabOffsetX) > owner.swipeRightLimit) {
				TranslateAnimation anim = new TranslateAnimation(0, 900, 0, 0);
                anim.setDuration(200);
                anim.setAnimationListener(new SwipeOutAnimationListener(this, layoutParams, view));
                view.startAnimation(anim);
                view.findViewById(R.id.imageview_rating_stamp).setVisibility(View.INVISIBLE);
            } else if (((X - owner.grabOffsetX) <= 2 && (X - owner.grabOffsetX) >= -2) && ((Y - owner.grabOffsetY) <= owner.swipeThreshold + layoutParams.height + 2 && (Y - owner.grabOffsetY) >= owner.swipeThreshold - 2)) {
				
				Intent intent = new Intent(owner.getActivity(), ViewDetailsActivity.class);
				intent.putExtra("displayedUser", owner.currentUser);
        		a_2.a("Tapped polaroid to view details");
        		owner.startActivity(intent);
			} else {
				// Any other release jumps back without animation to swipeOrigin and
				// swipeThreshold, the same spot the animation listeners restore.
				layoutParams.leftMargin = owner.swipeOrigin;
				layoutParams.topMargin = owner.swipeThreshold;
				view.setLayoutParams(layoutParams);
				view.findViewById(R.id.imageview_rating_stamp).setVisibility(View.INVISIBLE);
			}
			break;
		// Extra fingers are ignored; getRawX and getRawY follow the event's first pointer.
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			view.findViewById(R.id.imageview_rating_stamp).setVisibility(View.VISIBLE);
			// The new margins keep the grab point under the finger. For example, a grab offset of
			// 40 and a raw X of 140 give a left margin of 100.
			layoutParams.leftMargin = X - owner.grabOffsetX;
			layoutParams.topMargin = Y - owner.grabOffsetY;
			view.setLayoutParams(layoutParams);
			//show that the card is being swiped left
			view.bringToFront();
			if ((X - owner.grabOffsetX) < 0) {
				// Stamp alpha is 1.5 times the drag distance, so a 100 px left drag gives alpha
				// 150. At 250 px or more the alpha is 255.
				if (((int)((X - owner.grabOffsetX)*-1.5)) < 250) {
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).getDrawable().setAlpha((int)((X - owner.grabOffsetX)*-1.5));
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).setImageDrawable(owner.getResources().getDrawable(R.drawable.down));
				} else if (((X - owner.grabOffsetX)*-1) >= 250){
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).getDrawable().setAlpha(255);
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).setImageDrawable(owner.getResources().getDrawable(R.drawable.down));
				}
			}
			
			//show that the card is being swiped right
			if (((X - owner.grabOffsetX)*2) > 0) {
				// Right drags mirror the left case with the up stamp. A drag of exactly 0 enters
				// neither block.
				if (((int)((X - owner.grabOffsetX)*1.5)) < 250) {
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).getDrawable().setAlpha((int)((X - owner.grabOffsetX)*1.5));
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).setImageDrawable(owner.getResources().getDrawable(R.drawable.up));
				} else if ((X - owner.grabOffsetX) >= 250){
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).getDrawable().setAlpha(255);
					((ImageView)view.findViewById(R.id.imageview_rating_stamp)).setImageDrawable(owner.getResources().getDrawable(R.drawable.up));
				}
			}
			
			break;
		}
		// The container is invalidated after every event so that the margin changes and
		// bringToFront are redrawn.
		owner.cardContainer.findViewById(R.id.container).invalidate();
		// Returning true consumes the gesture, which is what lets this listener receive the MOVE
		// and UP events that follow DOWN.
		return true;
	}
}
