/*
 * Tests ViewDetailsActivity when it gets a whole UserToRate as the "displayedUser" extra, as from
 * a card, and when it gets only an id under "get_user", which it loads from the backend behind a
 * progress bar. Every test first signs in as u_me through ParseFacebookUtils against a StubBackend
 * started for that test. The signed-in user's location decides whether a distance line shows. The
 * checks cover gallery pages and mutual-friend tiles found by their URL tags, the name, distance
 * and status lines, the toast on failure, and signing in again when the Facebook session is
 * closed.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.UserToRate;
import com.caldazo.lio.ui.PictureDetailFragment;
import com.facebook.Session;
import com.google.gson.Gson;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewDetailsActivityTest {

	private StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = StubBackend.start(TestSupport.sampleData());
	}

	/**
	 * Resets the statics that outlive a test: the CurrentUser singleton, the Parse user and the
	 * Facebook session.
	 */
	@After
	public void cleanUp() {
		backend.stop();
		CurrentUser.getInstance();
		CurrentUser.reset();
		ParseUser.logOut();
		Session.setActiveSession(null);
	}

	/** Signs in through the Parse stand-in as the data file's account (u_me); with a location when given. */
	private static void signIn(ParseGeoPoint location) throws Exception {
		final ParseUser[] user = new ParseUser[1];
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), Robolectric.buildActivity(WalkthroughActivity.class).get(), new LogInCallback() {
			@Override
			public void done(ParseUser signedIn, ParseException e) {
				user[0] = signedIn;
			}
		});
		TestSupport.waitFor("sign-in", () -> user[0] != null);
		if (location != null) {
			// The location is only put on the local user object. Nothing here saves it to the
			// backend.
			user[0].put("location", location);
		}
	}

	/** A card's user as gson reads the backend's answer. */
	private static UserToRate card(double distance, String status) {
		// Gson reads this single-quoted JSON. The status goes through toJson so that quotes and
		// blanks stay valid. Three imageUrls give three gallery pages, and two mutualFriends give
		// two tiles.
		return new Gson().fromJson("{'objectId':'u_anna','facebookId':'200001','age':21,'firstName':'Anna',"
				+ "'distance':" + distance + ",'lastActive':5.7,'status':" + new Gson().toJson(status) + ","
				+ "'imageUrls':['http://graph.facebook.com/200001/picture?width=640&height=640',"
				+ "'https://api.parse.com/1/files/anna-1.png','https://api.parse.com/1/files/anna-2.png'],"
				+ "'mutualFriends':[{'id':'300001','first_name':'Priya'},{'id':'300002','first_name':'Tom'}]}", UserToRate.class);
	}

	private static ViewDetailsActivity show(UserToRate user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDetailsActivity.class);
		intent.putExtra("displayedUser", user);
		// setup runs the activity through create, start and resume, so the views are filled when
		// it returns.
		return Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
	}

	private static ViewDetailsActivity load(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDetailsActivity.class);
		intent.putExtra("get_user", userId);
		return Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
	}

	private static String text(ViewDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean loaded(ViewDetailsActivity activity) {
		// The progress bar goes away after both a successful load and a failed one, so the failure
		// test can wait on it too.
		return activity.findViewById(R.id.progressbar).getVisibility() == View.GONE;
	}

	/** Pages and friend tiles carry their picture URLs as tags; the pictures come from the backend. */
	private static void assertAnnasPhotosAndFriends(ViewDetailsActivity activity) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_gallery);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof PictureDetailFragment);
		// Only nearby pages exist at first. Page 0 is checked directly, while page 2 is found by
		// its tag only after setCurrentItem and an idle.
		assertEquals("http://graph.facebook.com/200001/picture?width=640&height=640",
				pager.getChildAt(0).findViewById(R.id.imageview_picture).getTag());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		final ImageView lastPhoto = (ImageView) pager.findViewWithTag("https://api.parse.com/1/files/anna-2.png");
		assertNotNull(lastPhoto);
		assertTrue(activity.findViewById(R.id.indicator).isShown());

		assertEquals("2 mutual friends", text(activity, R.id.textview_mutual_friends_label));
		LinearLayout friends = (LinearLayout) activity.findViewById(R.id.linearlayout_mutual_friends_container);
		assertEquals(2, friends.getChildCount());
		LinearLayout tile = (LinearLayout) friends.getChildAt(1);
		final ImageView picture = (ImageView) tile.getChildAt(0);
		// The friend picture's tag is a graph picture URL built from friend id 300002 at 150 by
		// 150.
		assertEquals("http://graph.facebook.com/300002/picture?width=150&height=150", picture.getTag());
		assertEquals("Tom", ((TextView) tile.getChildAt(1)).getText().toString());
		// The pictures arrive from the backend asynchronously, so the test polls until both image
		// views have a drawable.
		TestSupport.waitFor("the pictures", () -> picture.getDrawable() != null && lastPhoto.getDrawable() != null);
	}

	@Test
	public void fromCardShowsTheProfile() throws Exception {
		signIn(new ParseGeoPoint(37.7749, -122.4194));
		ViewDetailsActivity activity = show(card(3.8, "Coffee, climbing and bad puns."));

		assertAnnasPhotosAndFriends(activity);
		assertEquals("Anna, 21", text(activity, R.id.textview_name_and_age));
		// Distance 3.8 shows as 3 miles and lastActive 5.7 shows as 5 hours, so both are cut down,
		// not rounded.
		assertEquals("Distance: 3 miles away", text(activity, R.id.textview_distance));
		assertEquals("Last active: 5 hours ago", text(activity, R.id.textview_last_active));
		assertEquals("About: Coffee, climbing and bad puns.", text(activity, R.id.textview_status));

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());

		// the pages come back with their pictures when the screen is re-created
		ActivityController<ViewDetailsActivity> controller = Robolectric.buildActivity(ViewDetailsActivity.class, activity.getIntent()).setup();
		controller.recreate();
		assertNotNull(controller.get().findViewById(R.id.viewpager_gallery).findViewWithTag("http://graph.facebook.com/200001/picture?width=640&height=640"));
	}

	@Test
	public void fromConversationLoadsTheUser() throws Exception {
		// A different own location from the card test. For the loaded u_anna the expected line is
		// 8 miles.
		signIn(new ParseGeoPoint(37.8044, -122.2712));
		final ViewDetailsActivity activity = load("u_anna");
		TestSupport.waitFor("the user", () -> loaded(activity));

		assertAnnasPhotosAndFriends(activity);
		assertTrue(text(activity, R.id.textview_name_and_age).startsWith("Anna, "));
		assertEquals("Distance: 8 miles away", text(activity, R.id.textview_distance));
		assertEquals("About: Coffee, climbing and bad puns.", text(activity, R.id.textview_status));
		assertEquals(null, ShadowToast.getLatestToast());
		// The first FacebookRequest log shows that the mutual friends of 200001 were fetched. The
		// empty "Ouch!" log means nothing failed along the way.
		assertEquals("GET https://graph.facebook.com/me/mutualfriends/200001", ShadowLog.getLogsForTag("FacebookRequest").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("Ouch!").isEmpty());

		// Menu item 1 finishes the screen here, where the card test used android.R.id.home.
		shadowOf(activity).clickMenuItem(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void distanceLineFollowsDistanceLocaleAndOwnLocation() throws Exception {
		signIn(new ParseGeoPoint(37.7749, -122.4194));
		// 1.0 in the default locale gives "less than a mile". Under en-GB, 1.0 gives 1 km and 12.7
		// gives 12 km, again cut down.
		assertEquals("Distance: less than a mile away", text(show(card(1.0, "")), R.id.textview_distance));

		RuntimeEnvironment.setQualifiers("en-rGB");
		assertEquals("Distance: 1 km", text(show(card(1.0, "")), R.id.textview_distance));
		assertEquals("Distance: 12 km", text(show(card(12.7, "")), R.id.textview_distance));

		ParseUser.getCurrentUser().put("location", null);
		// With no own location, the distance line is empty.
		assertEquals("", text(show(card(12.7, "")), R.id.textview_distance));
	}

	@Test
	public void blankStatusAndNoFriends() throws Exception {
		signIn(null);
		// A status of only spaces gives an empty line. Null mutualFriends gives "0 mutual friends"
		// and no tiles.
		UserToRate user = card(3, "   ");
		user.setMutualFriends(null);
		ViewDetailsActivity activity = show(user);
		assertEquals("", text(activity, R.id.textview_status));
		assertEquals("0 mutual friends", text(activity, R.id.textview_mutual_friends_label));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.linearlayout_mutual_friends_container)).getChildCount());
	}

	@Test
	public void failedLoadShowsCouldNotConnect() throws Exception {
		signIn(null);
		// u_nobody is not in the sample data, so the load fails. The screen shows the
		// could_not_connect toast and leaves the name empty.
		final ViewDetailsActivity activity = load("u_nobody");
		TestSupport.waitFor("the failure", () -> loaded(activity));
		assertEquals(activity.getString(R.string.could_not_connect), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity, R.id.textview_name_and_age));
	}

	@Test
	public void withoutOpenSessionSignsInAgainFirst() throws Exception {
		signIn(null);
		// With the session closed, loading u_bella must open it again first. The test checks it is
		// open once the load ends.
		Session.getActiveSession().closeAndClearTokenInformation();
		final ViewDetailsActivity activity = load("u_bella");
		TestSupport.waitFor("the user", () -> loaded(activity));
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(text(activity, R.id.textview_name_and_age).startsWith("Bella, "));
		assertEquals("", text(activity, R.id.textview_status));
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
