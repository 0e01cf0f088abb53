/*
 * Shows one user's profile: photo gallery, name and age, distance, last activity, status and
 * mutual friends. onCreate reads a serialized UserToRate from the extras and fills the views at
 * once. Without one, it blanks the text fields. If a get_user id is also given, it shows a
 * progress bar and starts MutualFriendsLoadTask when a Facebook session is open, or logs in
 * through ParseFacebookUtils first otherwise.
 */
package com.caldazo.lio;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.caldazo.lio.matching.PhotoPagerAdapter;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.MutualFriend;
import com.caldazo.lio.models.UserToRate;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewDetailsActivity extends SherlockFragmentActivity {

	private PhotoPagerAdapter galleryAdapter;
	private ViewPager galleryPager;
	private Typeface handwritingFont;
	private String facebookId;

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating toward zero; for
	 * example, 50 dp at density 2.0 gives 100 px.
	 */
	private int dpToPx(float dp) {
		Resources resources = getResources();
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	void populateProfile(UserToRate currentUser) {
		// Log an analytics event
		Map<String, String> analyticsOptions = new HashMap<String, String>();
		analyticsOptions.put("user_viewed", currentUser.getObjectId());
		com.a.a.a_2.a("View profile", analyticsOptions, true);

		galleryPager = (ViewPager) findViewById(R.id.viewpager_gallery);
		// The cast requires an ArrayList. The profile picture is inserted at index 0, so it
		// becomes the first gallery page, followed by the additional pictures.
		ArrayList<String> urls = (ArrayList<String>) currentUser.getAdditionalImageUrls();
		urls.add(0, currentUser.getProfileImageUrl());
		galleryAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), urls);
		galleryPager.setAdapter(galleryAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(galleryPager);

		TextView nameAndAge = (TextView) findViewById(R.id.textview_name_and_age);
		nameAndAge.setText(currentUser.getFirstName() + ", " + currentUser.getAge());
		// The font is kept in a field because the mutual friends label below reuses it.
		handwritingFont = Typeface.createFromAsset(getAssets(), "fonts/handsean.ttf");
		nameAndAge.setTypeface(handwritingFont);
		
		facebookId = currentUser.getFacebookId();

		TextView distance = (TextView) findViewById(R.id.textview_distance);
		// Have current user's location?
		if (CurrentUser.getInstance().getLocation() != null) {
			double dist = currentUser.getDistance();
			// Distances up to 1.0 collapse to a fixed phrase. Above that the value is truncated to
			// an int, so 3.8 shows as 3. The number is the same either way; only the unit label
			// changes between miles for en_US and km for every other locale.
			if (dist <= 1.0) {
				// If the device locale is set to US English, use miles for distance units.
				if (getResources().getConfiguration().locale.toString().equals("en_US")) {
					distance.setText(Html.fromHtml("<b>" + getResources().getString(R.string.distance) + ":</b> " + getResources().getString(R.string.less_than_a_mile_away)));
				}
				// Use metric
				else {
					distance.setText(Html.fromHtml("<b>" + getResources().getString(R.string.distance) + ":</b> " + "1 " + getResources().getString(R.string.km)));
				}
			} else {
				// If the device locale is set to US English, use miles for distance units.
				if (getResources().getConfiguration().locale.toString().equals("en_US")) {
					distance.setText(Html.fromHtml("<b>" + getResources().getString(R.string.distance) + ":</b> " + (int)dist + " " + getResources().getString(R.string.miles_away)));
				}
				// Use metric
				else {
					distance.setText(Html.fromHtml("<b>" + getResources().getString(R.string.distance) + ":</b> " + (int)dist + " " + getResources().getString(R.string.km)));
				}

			}
		}
		// Can't get current user's location
		else {
			distance.setText("");
		}

		Calendar lastActive = Calendar.getInstance();
		// getLastActive is read as hours ago. The value is negated, truncated toward zero and
		// added to now, so 5.7 moves the calendar back 5 hours.
		lastActive.add(Calendar.HOUR,  (int) (currentUser.getLastActive() * -1.0));
		TextView lastActiveTextview = (TextView) findViewById(R.id.textview_last_active);
		// The one-hour minimum resolution means spans shorter than an hour are not reported in
		// minutes or seconds.
		lastActiveTextview.setText(Html.fromHtml("<b>" + getResources().getString(R.string.last_active) + ":</b> " + DateUtils.getRelativeTimeSpanString(lastActive.getTimeInMillis(), new Date().getTime(), DateUtils.HOUR_IN_MILLIS, 0)));

		TextView status = (TextView) findViewById(R.id.textview_status);
		// A null or blank status leaves the field empty instead of showing the About label alone.
		if (currentUser.getStatus() == null || currentUser.getStatus().trim().equals("")) {
			status.setText("");
		} else {
			status.setText(Html.fromHtml("<b>" + getResources().getString(R.string.about) + ":</b> " + currentUser.getStatus()));
		}
	
		// Mutual friends
		List<MutualFriend> mutualFriends = currentUser.getMutualFriends();
		if (mutualFriends != null && mutualFriends.size() != 0) {
			TextView mutualFriendsLabel = (TextView) findViewById(R.id.textview_mutual_friends_label);
			mutualFriendsLabel.setText(mutualFriends.size() + " " + getResources().getString(R.string.mutual_friends));
			mutualFriendsLabel.setTypeface(handwritingFont);
			LinearLayout mutualFriendsContainer = (LinearLayout) findViewById(R.id.linearlayout_mutual_friends_container);
			// Center the mutual friends if the layout isn't full
			if (mutualFriends.size() <= 5) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mutualFriendsContainer.getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL;
			}
			LinearLayout.LayoutParams imageParams;
			for (MutualFriend friend : mutualFriends) {
				// Create parent layout
				LinearLayout item = new LinearLayout(this);
				item.setOrientation(LinearLayout.VERTICAL);

				// Init image view and set layout properties
				ImageView image = new ImageView(this);
				// Each friend cell is a 50 dp square picture with 4 dp side margins, so at density
				// 2.0 a cell takes 100 px plus 16 px of margin.
				imageParams = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(50));
				imageParams.topMargin = dpToPx(1);
				imageParams.leftMargin = dpToPx(4);
				imageParams.rightMargin = dpToPx(4);
				imageParams.bottomMargin = dpToPx(2);
				image.setLayoutParams(imageParams);

				image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				item.addView(image);

				TextView name = new TextView(this);
				name.setText(friend.getFirst_name());
				name.setTextSize(9);
				name.setGravity(Gravity.CENTER_HORIZONTAL);
				name.setSingleLine();
				name.setTextColor(Color.parseColor("#636363"));
				name.setEllipsize(TextUtils.TruncateAt.END);
				// The name fills the cell on a single line, and long names are cut with an
				// ellipsis at the end.
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				name.setLayoutParams(nameParams);
				item.addView(name);

				mutualFriendsContainer.addView(item);
				
				// The picture address is built from the friend's Facebook id and asks for a 150 by
				// 150 image. The view is tagged with that same address before the load starts.
				String url = "http://graph.facebook.com/" + friend.getId() + "/picture?width=150&height=150";
				image.setTag(url);
				SwagApplication app = (SwagApplication) getApplication();
				app.getImageLoader().displayImageDefault(url, image, false, null);

			}
		}
		// No mutual friends for this user
		else {
			// An absent or empty list still shows a label reading 0 mutual friends.
			TextView mutualFriendsLabel = (TextView) findViewById(R.id.textview_mutual_friends_label);
			mutualFriendsLabel.setText("0 " + getResources().getString(R.string.mutual_friends));
			mutualFriendsLabel.setTypeface(handwritingFont);
		}

	}
	
	private void loginForDetails(String userObjectId) {
		// Requests these four Facebook read permissions. ViewDetailsReLoginCallback receives the
		// result together with the id of the user to fetch.
		com.parse.ParseFacebookUtils.logIn(Arrays.asList("user_birthday", "user_photos", "user_about_me", "user_relationship_details"), 
				this, new ViewDetailsReLoginCallback(this, userObjectId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_details);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.actionbar_logo));
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getExtras() must not return null here; an intent with no extras throws.
		UserToRate currentUser = (UserToRate) getIntent().getExtras().getSerializable("displayedUser");
		if (currentUser != null) {
			populateProfile(currentUser);
		} 
		else {
			((TextView) findViewById(R.id.textview_name_and_age)).setText("");
			((TextView) findViewById(R.id.textview_distance)).setText("");
			((TextView) findViewById(R.id.textview_last_active)).setText("");
			((TextView) findViewById(R.id.textview_status)).setText("");
			((TextView) findViewById(R.id.textview_mutual_friends_label)).setText("");
			String userObjectId = getIntent().getStringExtra("get_user");
			// With neither a displayedUser nor a get_user id, the screen stays blank and no load
			// starts.
			if (userObjectId != null) {
				((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
				// The fetch runs directly only with an open session; a missing or closed session
				// goes through login first.
				Session session = Session.getActiveSession();
				if (session != null) {
					if (session.isOpened()) {
						new MutualFriendsLoadTask(this).execute(userObjectId);
					} else {
						loginForDetails(userObjectId);
					}
				} else {
					loginForDetails(userObjectId);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home-as-up button, closes the activity.
		finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		com.a.a.a_2.a(this, "YOUR_ANALYTICS_API_KEY");
		com.a.a.a_2.b("View profile");
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.a.a.a_2.a(this);
	}
	
}
