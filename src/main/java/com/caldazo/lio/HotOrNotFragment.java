/*
 * Runs the rating screen: a stack of up to three user cards in a FrameLayout, fed by a
 * RateUserLoader queue whose first entry is the user on the top card. onCreateView wires the
 * buttons and either starts a load or builds cards, and onUsersLoaded reacts to each load result.
 * refreshCurrentCard redraws the stack from the queue, and showNextCard inflates and animates in a
 * new card. A rating records the choice on CurrentUser, removes the user from the queue, and then
 * posts refreshCurrentCard, either right away or after the slide-out animation. The listener and
 * callback classes in this package hold the fragment and read its package-private views, queue and
 * app, so these fields are shared state.
 */
package com.caldazo.lio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a_2;
import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.caldazo.lio.matching.RateUserLoader;
import com.caldazo.lio.matching.UsersLoadListener;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.UserToRate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotOrNotFragment extends SherlockFragment implements UsersLoadListener {
    private Button hotButton;
    private Button notButton;
    private Button viewProfileButton;

    /**
     * Action matched by the receiver that onResume registers and onPause unregisters, so these
     * broadcasts only arrive while the fragment is resumed.
     */
    private final String newConversationAction = "com.caldazo.lio.NEW_CONVERSATION";
	private ConversationPushReceiver newConversationReceiver;

    int swipeLeftLimit = -170;
    int swipeRightLimit = 180;
    int swipeOrigin = 0;
    int swipeThreshold = 95;

	SwagApplication app;
	private ProgressBar loadingBar;

    /**
     * The card views of the stack. topCardLayout is replaced by each card that showNextCard
     * builds, and refreshCurrentCard sets the middle and back references to null when the queue is
     * too short to fill them.
     */
    RelativeLayout topCardLayout;
    View middleCardView;
    View backCardView;
    View extraCardView;
    /**
     * The user that ratings and the profile button act on. refreshCurrentCard sets it to queue
     * entry 0, and showNextCard sets it to the user of the card it builds.
     */
    UserToRate currentUser;
	int grabOffsetX;
    int grabOffsetY;

	private Handler mainHandler;
	private ProgressDialog loadingDialog;

	/**
	 * Entry 0 feeds the top card, entry 1 the middle card and entry 2 the back card in
	 * refreshCurrentCard.
	 */
	RateUserLoader ratingQueue;
    /**
     * Static, so it outlives this fragment instance. onResume uploads it once and then sets it
     * back to null.
     */
    public static JSONObject pendingRatingsJson;

    FrameLayout cardContainer;
    int cardTopMargin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is both the fragment's root view and the parent of every card.
        cardContainer = (FrameLayout)inflater.inflate(R.layout.fragment_decision, container, false);

		mainHandler = new Handler();

        // Shown by onResume while the current user reloads, and dismissed by onUsersLoaded.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getResources().getString(R.string.loading));

        app = (SwagApplication)getActivity().getApplication();

        loadingBar = (ProgressBar)cardContainer.findViewById(R.id.progressBar);

		hotButton = (Button)cardContainer.findViewById(R.id.button_hot);
		hotButton.setOnClickListener(new HotButtonListener(this));
		notButton = (Button)cardContainer.findViewById(R.id.button_not);
		notButton.setOnClickListener(new NotButtonListener(this));
		viewProfileButton = (Button)cardContainer.findViewById(R.id.button_view_profile);
		viewProfileButton.setOnClickListener(new ViewProfileButtonListener(this));

        List<UserToRate> initialUsers = new ArrayList<UserToRate>();
        Intent handledIntent = getActivity().getIntent();
        if (handledIntent != null) {
            Bundle extras = handledIntent.getExtras();
            if (extras != null) {
                // When extras exist but lack this key, getSerializable returns null, and that null
                // is passed to the loader as is.
                initialUsers = (List<UserToRate>)extras.getSerializable("initialUsers");
            }
        }

		ratingQueue = new RateUserLoader(getActivity().getApplicationContext(), getActivity(), initialUsers);
		ratingQueue.setListener(this);
		// Start a load when the loader holds no user list and none is running. Otherwise use what
		// it holds: DelayedLoadTask when users remain, or refreshCurrentCard, which chooses
		// between the empty card and waiting on a running load.
		if (ratingQueue.isUsersNull() && (ratingQueue.getLoadStatus() == AsyncTask.Status.FINISHED ||
				ratingQueue.getLoadStatus() == AsyncTask.Status.PENDING)) {
			ratingQueue.loadMore();
		} else {
			if (!ratingQueue.isEmpty()) {
				new DelayedLoadTask(this).execute();
			} else {
				refreshCurrentCard();
			}
		}

		// Makes the first onResume after this view is created reload the user, clear stale cards
		// and reset the queue.
		CurrentUser.getInstance().setNeedsReload(true);

		return cardContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
        clearPendingState();
        // The stored JSON is turned back into a HashMap<String, Object> through the type token,
        // uploaded, and cleared so the same ratings are not sent twice.
        if (pendingRatingsJson != null) {
            Gson gson = new Gson();
            Type mapType = new UserMapTypeToken(this).getType();
            uploadRatings(gson.fromJson(pendingRatingsJson.toString(), mapType));
            pendingRatingsJson = null;
        }

        IntentFilter intentFilter = new IntentFilter(newConversationAction);
        newConversationReceiver = new ConversationPushReceiver(this);

        // The receiver and the image-loader listener are installed here and removed in onPause, so
        // they work only between the two calls.
        getActivity().registerReceiver(newConversationReceiver, intentFilter);

        app.getImageLoader().setListener(new BitmapRecycleListener(this));

		CurrentUser user = CurrentUser.getInstance();
		if (user.needsReload()) {
            // The blocking dialog takes the place of the inline spinner during the reload.
            View loadingView = cardContainer.findViewById(R.id.progressBar);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
			loadingDialog.show();
			// A failing reload is only logged. The flag is still cleared below, so later resumes
			// do not retry.
			try {
				user.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			user.setNeedsReload(false);

            // Clear out any static views
            removeStaleCards();

			// Cards were removed just above, so the queue is reset to match an empty stack.
			ratingQueue.reset();
		}

		a_2.a("View hot/not page", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(newConversationReceiver);
		app.getImageLoader().setListener(null);

        new RefreshUserTask(this).execute("");
	}

	@Override
	public void onStop() {
		super.onStop();
		a_2.b("View hot/not page");
	}

	// Removes all user cards and the "no more users" card from the container
	private void removeStaleCards() {
        // Matches are gathered first and removed afterwards, because removing children while
        // indexing them would shift later children down and skip some.
        ArrayList<View> staleCards = new ArrayList<View>();
        String userCardIdentifier = "com.caldazo.lio:id/relativelayout_user_picture_layout";
        String noMoreUsersIdentifier = "com.caldazo.lio:id/relativelayout_no_more_users_layout";
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            View child = cardContainer.getChildAt(i);
            // The simple-name test matches RelativeLayout exactly, so subclasses are never treated
            // as cards.
            if (child.getClass().getSimpleName().equals("RelativeLayout") &&
                    getResources().getResourceName(child.getId()).equals(userCardIdentifier)) {
                staleCards.add(child);
            } else if (child.getClass().getSimpleName().equals("RelativeLayout") &&
                    getResources().getResourceName(child.getId()).equals(noMoreUsersIdentifier)) {
                staleCards.add(child);
            }
        }

        for (View card : staleCards) {
            cardContainer.removeView(card);
        }
	}

    final void refreshCurrentCard() {
        // Empty queue with no load running: show the empty card. Empty queue with a load running:
        // wait for onUsersLoaded. Otherwise redraw the stack from the queue.
        if (ratingQueue.isEmpty() && (ratingQueue.getLoadStatus() == AsyncTask.Status.PENDING ||
                ratingQueue.getLoadStatus() == AsyncTask.Status.FINISHED)) {
            showNoMoreUsers();
        } else if (ratingQueue.isEmpty() && ratingQueue.getLoadStatus() == AsyncTask.Status.RUNNING) {
            // Do nothing as we're waiting for the ratingQueue to retrieve new users
        } else {
            // Remove "RATE" or "PASS" indicator
            ImageView ratingStamp = (ImageView)topCardLayout.findViewById(R.id.imageview_rating_stamp);
            ratingStamp.setVisibility(View.INVISIBLE);

            // The top card always shows entry 0, even if showNextCard last built a card for a
            // deeper entry.
            currentUser = ratingQueue.getUserAt(0);
            TextView nameTextView = (TextView)topCardLayout.findViewById(R.id.textview_name_and_age);
            nameTextView.setText(currentUser.getFirstName() + ", " + currentUser.getAge());
            Typeface hsFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/handsean.ttf");
            nameTextView.setTypeface(hsFont);
            TextView mutualFriendsTextView = (TextView)topCardLayout.findViewById(R.id.textview_mutual_friends_count);
            mutualFriendsTextView.setText(currentUser.getMutualFriends().size() + " " +
                    getResources().getString(R.string.mutual_friends));
            mutualFriendsTextView.setTypeface(hsFont);
            ImageView profileImage = (ImageView)topCardLayout.findViewById(R.id.imageview_user_picture);
            // The placeholder drawable and the URL tag are set before the async load, so a late
            // result for an earlier user can be told apart from the one now shown.
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.block));
            // Tag the ImageView so we can check which user to set it to as the images load asynchronously
            profileImage.setTag(currentUser.getProfileImageUrl());

            app.getImageLoader().displayImage(currentUser.getProfileImageUrl(), profileImage, new CurrentCardImageCallback(this), false, topCardLayout.findViewById(R.id.progressBar));

            // Handle showing the middle card
            if (ratingQueue.size() == 1) {
                cardContainer.removeView(middleCardView);
                middleCardView = null;
            }
            topCardLayout.setVisibility(View.VISIBLE);
            if (ratingQueue.size() >= 2) {
                // With no middle view to update in place, the stack is rebuilt: stale cards are
                // cleared and showNextCard builds a new card. The return skips the back-card and
                // button steps, which showNextCard handles itself.
                if (middleCardView == null) {
                    removeStaleCards();
                    showNextCard();
                    return;
                } else {
                    UserToRate nextUser = ratingQueue.getUserAt(1);
                    TextView nameView = (TextView)middleCardView.findViewById(R.id.textview_name_and_age);
                    nameView.setText(nextUser.getFirstName() + ", " + nextUser.getAge());
                    nameView.setTypeface(hsFont);
                    TextView mutualFriendsView = (TextView)middleCardView.findViewById(R.id.textview_mutual_friends_count);
                    mutualFriendsView.setText(nextUser.getMutualFriends().size() + " " +
                            getResources().getString(R.string.mutual_friends));
                    mutualFriendsView.setTypeface(hsFont);
                    ImageView userImage = (ImageView)middleCardView.findViewById(R.id.imageview_user_picture);
                    userImage.setImageDrawable(getResources().getDrawable(R.drawable.block));
                    userImage.setTag(nextUser.getProfileImageUrl());
                    app.getImageLoader().displayImage(nextUser.getProfileImageUrl(), userImage, new MiddleCardImageCallback(this), false, middleCardView.findViewById(R.id.progressBar));
                }
            }
            // Handle showing the back card
            if (ratingQueue.size() == 2) {
                cardContainer.removeView(backCardView);
                backCardView = null;
            }
            if (ratingQueue.size() >= 3) {
                if (backCardView == null) {
                    removeStaleCards();
                    showNextCard();
                    return;
                } else {
                    UserToRate nextNextUser = ratingQueue.getUserAt(2);
                    TextView nameView = (TextView)backCardView.findViewById(R.id.textview_name_and_age);
                    nameView.setText(nextNextUser.getFirstName() + ", " + nextNextUser.getAge());
                    nameView.setTypeface(hsFont);
                    TextView mutualFriendsView = (TextView)backCardView.findViewById(R.id.textview_mutual_friends_count);
                    mutualFriendsView.setText(nextNextUser.getMutualFriends().size() + " " +
                            getResources().getString(R.string.mutual_friends));
                    mutualFriendsView.setTypeface(hsFont);
                    ImageView backImage = (ImageView)backCardView.findViewById(R.id.imageview_user_picture);
                    backImage.setTag(nextNextUser.getProfileImageUrl());
                    app.getImageLoader().displayImage(nextNextUser.getProfileImageUrl(), backImage, new ExtraCardFadeCallback(this), false, backCardView.findViewById(R.id.progressBar));
                }
            }
            // A queue of 1 also drops the back card and the extra card.
            if (ratingQueue.size() == 1) {
                cardContainer.removeView(backCardView);
                cardContainer.removeView(extraCardView);
                backCardView = null;
            }
            // Re-enable all the buttons in case they weren't already
            hotButton.setEnabled(true);
            notButton.setEnabled(true);
            viewProfileButton.setEnabled(true);
            topCardLayout.findViewById(R.id.imageview_rating_stamp).setVisibility(View.INVISIBLE);
        }
    }

    // Adds a new card for the next user to the container
    final void showNextCard() {
        // With an empty queue there is no user to build a card for.
        if (ratingQueue.size() == 0) {
            showNoMoreUsers();
        } else {
            // If loading spinner is shown, hide it
            View loadingView = cardContainer.findViewById(R.id.progressBar);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout newCardLayout = (RelativeLayout)inflater.inflate(R.layout.layout_user_being_rated, cardContainer, false);
            // The card stays invisible while it is filled and added, and becomes visible just
            // before its animation starts.
            newCardLayout.setVisibility(View.INVISIBLE);
            newCardLayout.setTag("2");
            // The card takes the deepest of up to three queued users: a queue of 1 uses entry 0, a
            // queue of 2 uses entry 1, and a queue of 3 or more uses entry 2.
            UserToRate nextUser;
            if (ratingQueue.size() == 1) {
                nextUser = ratingQueue.getUserAt(0);
            } else if (ratingQueue.size() == 2) {
                nextUser = ratingQueue.getUserAt(1);
            } else {
                nextUser = ratingQueue.getUserAt(2);
            }
            // The new card becomes the top card and current user whatever the queue size. The
            // size-1 branch below sets them again to the same values.
            currentUser = nextUser;
            topCardLayout = newCardLayout;
            TextView nameTextView = (TextView)newCardLayout.findViewById(R.id.textview_name_and_age);
            nameTextView.setText(nextUser.getFirstName() + ", " + nextUser.getAge());
            Typeface hsFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/handsean.ttf");
            nameTextView.setTypeface(hsFont);
            TextView mutualFriendsTextView = (TextView)newCardLayout.findViewById(R.id.textview_mutual_friends_count);
            mutualFriendsTextView.setText(nextUser.getMutualFriends().size() + " " +
                    getResources().getString(R.string.mutual_friends));
            mutualFriendsTextView.setTypeface(hsFont);
            cardContainer.addView(newCardLayout);
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.print_out_image);
            slideUpAnimation.setFillAfter(true);
            // The listener requests the card's image when the slide-up starts, for every queue
            // size, including those that also request it below.
            slideUpAnimation.setAnimationListener(new CardAnimationListener(this, newCardLayout, nextUser));

            if (ratingQueue.size() == 1) {
                // With a single user left this card is the top one, so it gets the swipe touch listener
                newCardLayout.setOnTouchListener(new PolaroidTouchListener(this));
                ImageView profileImage = (ImageView)newCardLayout.findViewById(R.id.imageview_user_picture);
                SwagApplication app = (SwagApplication)getActivity().getApplication();
                // Tag the ImageView so that we can recycle bitmaps not needed on screen
                profileImage.setTag(nextUser.getProfileImageUrl());
                app.getImageLoader().displayImage(nextUser.getProfileImageUrl(), profileImage, new ShortFadeImageCallback(this, newCardLayout), true, newCardLayout.findViewById(R.id.progressBar));
                currentUser = nextUser;
                topCardLayout = newCardLayout;
            }
            // With two users queued, the image is requested now, with a mask fade that lasts twice
            // as long as the top-card fade.
            if (ratingQueue.size() == 2) {
                ImageView backImage = (ImageView)newCardLayout.findViewById(R.id.imageview_user_picture);
                SwagApplication app = (SwagApplication)getActivity().getApplication();
                backImage.setTag(nextUser.getProfileImageUrl());
                app.getImageLoader().displayImage(nextUser.getProfileImageUrl(), backImage, new LongFadeImageCallback(this, newCardLayout), true, newCardLayout.findViewById(R.id.progressBar));
            }
            // Re-enable all the buttons in case they weren't already
            hotButton.setEnabled(true);
            notButton.setEnabled(true);
            viewProfileButton.setEnabled(true);
            // The card becomes visible here, just as the slide-up starts.
            newCardLayout.setVisibility(View.VISIBLE);
            newCardLayout.startAnimation(slideUpAnimation);
        }
    }

    private void showNoMoreUsers() {
        a_2.a("Received 'No more users' screen");
        // The "no more users" card is only added once
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            View child = cardContainer.getChildAt(i);
            if (child.getTag() != null && child.getTag().equals("no_users")) {
                return;
            }
        }
        // The top card goes so that only the empty-state card is shown.
        cardContainer.removeView(topCardLayout);
        // The buttons stay hidden until a successful load in onUsersLoaded shows them again.
        hotButton.setVisibility(View.INVISIBLE);
        notButton.setVisibility(View.INVISIBLE);
        viewProfileButton.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View noMoreUsersView = inflater.inflate(R.layout.layout_no_more_users, cardContainer, false);
        ((Button)noMoreUsersView.findViewById(R.id.button_change_settings)).setOnClickListener(new SettingsOpenListener(this));
        noMoreUsersView.setTag("no_users");
        cardContainer.addView(noMoreUsersView);
        Animation printAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.print_out_image);
        printAnimation.setFillAfter(true);
        noMoreUsersView.startAnimation(printAnimation);
        // After the empty card is shown, the users query is counted in the background.
        CurrentUser.getInstance().getUsersQuery().countInBackground(new UsersCountCallback(this));
    }

	@Override
	public void onUsersLoaded(boolean usersWereNull, String errorMessage) {
		// Closes the dialog that onResume shows during a reload.
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		if (errorMessage != null) {
			if (ratingQueue.isEmpty()) {
				// Only display error if there's no users left to rate
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
			}
		} else {
			// Show the main buttons again
			hotButton.setVisibility(View.VISIBLE);
			notButton.setVisibility(View.VISIBLE);
			viewProfileButton.setVisibility(View.VISIBLE);
			// Cases: users were null and the queue has users, so build a card directly. Users were
			// not null, so build cards only if no user card is visible. Users were null and the
			// queue is empty, so show the empty card. Because of the first branch, the middle
			// branch is reached exactly when usersWereNull is false.
			if (usersWereNull && !ratingQueue.isEmpty()) {
				showNextCard();
			} else if (!usersWereNull || !ratingQueue.isEmpty()) {
                // Skip adding cards if a user card is already visible
                boolean doNothing = false;
                // A visible user card means the stack is already showing users, so rebuilding it
                // would add duplicate cards.
                for (int i = 0; i < cardContainer.getChildCount(); i++) {
                    View card = cardContainer.getChildAt(i);
                    if (card.getClass().getSimpleName().equals("RelativeLayout") &&
                            getResources().getResourceName(card.getId()).equals("com.caldazo.lio:id/relativelayout_user_picture_layout") &&
                            card.getVisibility() == View.VISIBLE) {
                        doNothing = true;
                        break;
                    }
                }
                if (!doNothing) {
                    removeStaleCards();
                    showNextCard();
                }
			} else {
				showNoMoreUsers();
			}
		}
	}

    private void clearPendingState() {
    }

    public void hotButtonTapped(View v) {
        // An empty queue leaves no current user to rate, so the tap is ignored.
        if (!ratingQueue.isEmpty()) {
            submitHotRating(true);
        }
    }

    // Slides the top card off the screen and shows the matching rating stamp on it
    private void slideTopCardOffscreen(int animationId) {
        // The listener hides the card and refreshes the stack when the slide ends.
        Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), animationId);
        slideAnimation.setAnimationListener(new SlideOutAnimationListener(this));
        // A left slide is a NOT rating and stamps the card with the down image. Any other
        // animation stamps it with the up image.
        if (animationId == R.anim.move_offscreen_left) {
            ImageView ratingStamp = (ImageView)topCardLayout.findViewById(R.id.imageview_rating_stamp);
            ratingStamp.setVisibility(View.VISIBLE);
            ratingStamp.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            ImageView ratingStamp = (ImageView)topCardLayout.findViewById(R.id.imageview_rating_stamp);
            ratingStamp.setVisibility(View.VISIBLE);
            ratingStamp.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
        topCardLayout.startAnimation(slideAnimation);
    }

    // Called either when the NOT button has been pressed or the polaroid was panned to the left
    void submitNotRating(boolean isButtonPress) {
        if (isButtonPress) {
            a_2.a("Tapped not button");
        } else {
            a_2.a("Slide polaroid to not");
        }
        // Buttons stay disabled until refreshCurrentCard or showNextCard enables them again.
        hotButton.setEnabled(false);
        notButton.setEnabled(false);
        viewProfileButton.setEnabled(false);
        CurrentUser user = CurrentUser.getInstance();
        user.passUser(currentUser, getActivity());
        // Need to remove the user up here otherwise it risks them being in the queue when
        // "refreshCurrentCard" gets called
        ratingQueue.removeUser(currentUser);
        // A button press animates the card away first, and SlideOutAnimationListener posts the
        // refresh when it ends. A swipe has already moved the card, so it is hidden and the
        // refresh is posted right away.
        if (isButtonPress) {
            // Slide the layout off the screen
            slideTopCardOffscreen(R.anim.move_offscreen_left);
        } else {
            // The layout is already off the screen, so just move the next card onto the frame
            topCardLayout.setVisibility(View.INVISIBLE);
            cardContainer.post(new RefreshAfterNotRunnable(this));
        }
    }

    // Called either when the HOT button has been pressed or the polaroid was panned to the right
    final void submitHotRating(boolean isButtonPress) {
        if (isButtonPress) {
            a_2.a("Tapped hot button");
        } else {
            a_2.a("Slide polaroid to hot");
        }
        hotButton.setEnabled(false);
        notButton.setEnabled(false);
        viewProfileButton.setEnabled(false);
        // The fragment itself is passed along with the liked user. As with NOT, the user leaves
        // the queue before any refresh can read it.
        CurrentUser.getInstance().likeUser(currentUser, this);
        ratingQueue.removeUser(currentUser);
        if (!isButtonPress) {
            // The layout is already off the screen, so just move the next card onto the frame
            topCardLayout.setVisibility(View.INVISIBLE);
            cardContainer.post(new RefreshAfterHotRunnable(this));
        } else {
            slideTopCardOffscreen(R.anim.move_offscreen_right);
        }
    }

	/**
	 * Refreshes the chats list through ChatsFragment's static instance, then hands the ratings map
	 * to NewMatchDialogTask as its single parameter.
	 */
	public void uploadRatings(HashMap<String, Object> userRatings) {
		ChatsFragment.instance.refresh();
		new NewMatchDialogTask(this).execute(new HashMap[] { userRatings });
	}

    public void notButtonTapped(View v) {
        if (!ratingQueue.isEmpty()) {
            submitNotRating(true);
        }
    }

    public void viewProfileButtonTapped(View v) {
		if (!ratingQueue.isEmpty()) {
			// The details screen receives the top card's user as the "displayedUser" extra.
			Intent intent = new Intent(getActivity(), ViewDetailsActivity.class);
			intent.putExtra("displayedUser", currentUser);
			a_2.a("Tapped info button");
			startActivity(intent);
		}
    }
}
