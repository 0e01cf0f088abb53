/*
 * Drives the rating screen end to end under Robolectric against a stub backend. Each test builds
 * sample JSON, starts the stub server with it, signs in, preloads users through the loader and
 * launches the home activity with them as an intent extra. Helpers then advance the main looper
 * with simulated time until the card stack settles. They act through buttons, touch events or
 * broadcast pushes, and check the backend's dumped JSON, started intents, shown dialogs or the
 * conversations content provider. Static fields on the activity and fragments outlive a test, so
 * tearDown clears them and stops the server after each one.
 */
package com.caldazo.lio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.lio.matching.RateUserLoader;
import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.UserToRate;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: rating users (card stack, buttons, swipes), no more users, the match dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	/**
	 * Set by startHome; it stays null if a test fails before the server starts, which tearDown
	 * checks.
	 */
	private StubBackend backend;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	/**
	 * The home activity's rating fragment; all card, queue and swipe checks read its fields
	 * directly.
	 */
	private HotOrNotFragment rating;

	@After
	public void tearDown() {
		// CurrentUser is only reset when the activity was actually created, that is, when
		// startHome got as far as the launch.
		if (home != null) {
			CurrentUser.reset();
		}
		ParseUser.logOut();
		// These static fields survive between tests in the same JVM, so clearing them keeps a
		// badge, pending ratings or an earlier chats fragment from leaking into the next test.
		HomeActivity.unreadBadge = null;
		HotOrNotFragment.pendingRatingsJson = null;
		ChatsFragment.instance = null;
		if (backend != null) {
			backend.stop();
		}
	}

	/**
	 * The sample data with a complete profile for the signed-in u_me (a man in San Francisco after
	 * women aged 18-28 within 50), plus extraUsers more matching women u_x1, u_x2, ...
	 */
	private static JsonObject data(int extraUsers) throws Exception {
		// Edits a freshly parsed copy of the sample data: users index 0 is the signed-in user and
		// index 2 is the template for the extra users.
		JsonObject data = JsonParser.parseString(TestSupport.sampleData()).getAsJsonObject();
		JsonArray users = data.getAsJsonArray("users");
		JsonObject me = users.get(0).getAsJsonObject();
		me.add("birthDate", JsonParser.parseString("{\"__type\":\"Date\",\"iso\":\"1998-05-21T12:00:00.000Z\"}"));
		me.add("location", JsonParser.parseString("{\"__type\":\"GeoPoint\",\"latitude\":37.7749,\"longitude\":-122.4194}"));
		me.addProperty("firstName", "Sam");
		me.addProperty("gender", "male");
		me.addProperty("profileImageUrl", "http://graph.facebook.com/100001/picture?width=640&height=640");
		me.addProperty("matchMale", false);
		me.addProperty("matchFemale", true);
		me.addProperty("ageAbove", 18);
		me.addProperty("ageBelow", 28);
		me.addProperty("matchDistance", 50);
		me.addProperty("accountActive", true);
		me.addProperty("locale", "en_US");
		me.addProperty("language", "eng");
		// Extras are deep copies of users index 2 with only id, social id, name and picture
		// changed, so they pass the same filters; with extraUsers 9 the ids run u_x1 to u_x9 and
		// are appended after the sample users.
		for (int i = 1; i <= extraUsers; i++) {
			JsonObject extra = users.get(2).getAsJsonObject().deepCopy();
			extra.addProperty("objectId", "u_x" + i);
			extra.addProperty("facebookId", "2100" + i);
			extra.addProperty("firstName", "X" + i);
			extra.addProperty("profileImageUrl", "http://graph.facebook.com/2100" + i + "/picture");
			users.add(extra);
		}
		return data;
	}

	/** Signs in, loads users with RateUserLoader and starts HomeActivity with them as LoadingMapActivity does. */
	private void startHome(JsonObject data) throws Exception {
		backend = StubBackend.start(data.toString());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the callback set a flag that the polling lambda can read.
		final boolean[] signedIn = new boolean[1];
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday", "user_photos"), host, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				signedIn[0] = user != null;
			}
		});
		// Sign-in completes asynchronously, so the test polls until the callback has run.
		TestSupport.waitFor("sign-in", () -> signedIn[0]);
		final boolean[] loaded = new boolean[1];
		// Loads the first batch of users the way the loading screen does before the home activity
		// starts.
		RateUserLoader loader = new RateUserLoader(host.getApplicationContext(), host, null);
		loader.setListener((noneAdded, error) -> loaded[0] = true);
		loader.loadMore();
		TestSupport.waitFor("users", () -> loaded[0]);
		Intent intent = new Intent(host, HomeActivity.class);
		// putExtra needs a Serializable, so the list the loader returns must be serializable at
		// runtime.
		intent.putExtra("initialUsers", (Serializable) loader.getUsers());
		controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		home = controller.get();
		// The fragment is read from the activity field after setup, so it already exists by then.
		rating = home.hotOrNotFragment;
	}

	/** Idles the main looper with time passing (the cards animate) until the condition holds. */
	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// A ten-second wall-clock deadline; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Advancing the looper by 50 ms of simulated time runs pending animation frames and
			// posted callbacks. The short real sleep gives background work such as network and
			// image loading time to post its results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Waits until the top card rests, shows the first queued user with photo and takes touches; answers the name. */
	private String topCard() throws Exception {
		// The card counts as ready only when everything holds at once: queue head equals the
		// current user, view shown, animation absent or ended, touch listener set, hot button
		// enabled, name text and photo loaded. Acting earlier could hit a card that is still
		// sliding in.
		await("top card", () -> {
			View top = rating.topCardLayout;
			Animation animation = top == null ? null : top.getAnimation();
			return !rating.ratingQueue.isEmpty() && rating.currentUser == rating.ratingQueue.getUserAt(0)
					&& top.isShown() && (animation == null || animation.hasEnded())
					&& shadowOf(top).getOnTouchListener() != null && button(R.id.button_hot).isEnabled()
					&& text(top).startsWith(rating.currentUser.getFirstName() + ", ") && hasPhoto(top, R.id.imageview_user_picture);
		});
		return rating.currentUser.getFirstName();
	}

	private View button(int id) {
		// Buttons are looked up inside the card container, not the whole activity.
		return rating.cardContainer.findViewById(id);
	}

	/**
	 * Joins both text views with " | " so one assertEquals checks name, age and mutual friends,
	 * for example "Name, 20 | 2 mutual friends".
	 */
	private static String text(View card) {
		return ((TextView) card.findViewById(R.id.textview_name_and_age)).getText() + " | "
				+ ((TextView) card.findViewById(R.id.textview_mutual_friends_count)).getText();
	}

	/** A picture from the stub backend (200 px or more) rather than none or the 48 px placeholder. */
	private static boolean hasPhoto(View parent, int id) {
		ImageView image = (ImageView) parent.findViewById(id);
		// A non-bitmap drawable or a null bitmap counts as no photo; the 200 px width separates a
		// real picture from the small placeholder.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() >= 200;
	}

	private static int age(String born) {
		// Whole years from the birth date to today, so the expected age strings stay right as the
		// real date moves on.
		return Period.between(LocalDate.parse(born), LocalDate.now()).getYears();
	}

	private void awaitRating(String list, String userId) throws Exception {
		// The backend records a rating as a two-element array of rater and rated ids; a substring
		// match on the serialized list finds, for example, ["u_me","u_anna"] in "passes".
		String pair = "[\"u_me\",\"" + userId + "\"]";
		// The backend is dumped again on every poll because the rating request is sent
		// asynchronously.
		await(list + " " + userId, () -> JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray(list).toString().contains(pair));
	}

	private static void drag(View card, int dx, int dy) {
		// A complete down, move and up gesture at 0, 10 and 20 ms, offset by dx and dy from (500,
		// 500); passing 0 and 0 makes it a tap.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
	}

	/** The latest match dialog (the rating page also shows a progress dialog), or null. */
	private static Dialog matchDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The shadow only remembers the latest dialog, so a match dialog is recognised by its
		// who-matched text view; any other latest dialog gives null.
		return dialog != null && dialog.findViewById(R.id.textview_who_matched) != null ? dialog : null;
	}

	private Dialog awaitDialog() throws Exception {
		await("match dialog", () -> matchDialog() != null && matchDialog().isShowing());
		return matchDialog();
	}

	private static String matchText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textview_who_matched)).getText().toString();
	}

	/** The push payload of a mutual like: the conversation map the backend gives for it. */
	private static String conversationPush(String userId) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		// Calls the backend cloud function for the conversation with that user and serializes the
		// returned map, giving the same JSON a push would carry.
		return new JSONObject((HashMap<?, ?>) ParseCloud.callFunction("find_conversation", params)).toString();
	}

	private void sendConversationPush(String json) {
		// Delivers the payload under the action and extra key that the push receiver uses.
		home.sendBroadcast(new Intent("com.caldazo.lio.NEW_CONVERSATION").putExtra("com.parse.Data", json));
	}

	@Test
	public void cardsShowQueuedUsersAndButtonsRateTheTopOne() throws Exception {
		// The three card views show the queue in order: top, middle, back. The not button records
		// a pass and the hot button a like, and each rating moves the next user to the top.
		startHome(data(0));
		assertEquals("Anna", topCard());
		assertEquals("Anna, " + age("2004-03-14") + " | 2 mutual friends", text(rating.topCardLayout));
		assertEquals("Bella, " + age("2005-07-02") + " | 1 mutual friends", text(rating.middleCardView));
		assertEquals("Chloe, " + age("2003-11-30") + " | 0 mutual friends", text(rating.backCardView));

		button(R.id.button_not).performClick();
		awaitRating("passes", "u_anna");
		assertEquals("Bella", topCard());
		assertEquals("Chloe, " + age("2003-11-30") + " | 0 mutual friends", text(rating.middleCardView));

		button(R.id.button_hot).performClick();
		awaitRating("likes", "u_bella");
		assertEquals("Chloe", topCard());

		// Viewing the profile opens the details screen without rating, so no match dialog appears.
		button(R.id.button_view_profile).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("u_chloe", ((UserToRate) details.getSerializableExtra("displayedUser")).getObjectId());
		assertNull(matchDialog());
	}

	@Test
	public void noMoreUsersCardReplacesStackAndOpensMatchingSettings() throws Exception {
		startHome(data(0));
		// Passing all three sample users empties the queue.
		for (String userId : Arrays.asList("u_anna", "u_bella", "u_chloe")) {
			topCard();
			button(R.id.button_not).performClick();
			awaitRating("passes", userId);
		}
		await("no more users card", () -> rating.cardContainer.findViewWithTag("no_users") != null);
		View noMoreUsers = rating.cardContainer.findViewWithTag("no_users");
		assertEquals(R.id.relativelayout_no_more_users_layout, noMoreUsers.getId());
		// The rating buttons are hidden but keep their layout space, which is why the check is for
		// INVISIBLE.
		for (int id : new int[] {R.id.button_hot, R.id.button_not, R.id.button_view_profile}) {
			assertEquals(View.INVISIBLE, button(id).getVisibility());
		}
		assertNull(rating.cardContainer.findViewById(R.id.relativelayout_user_picture_layout));

		noMoreUsers.findViewById(R.id.button_change_settings).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The default 0 makes the check fail if the page extra is missing.
		assertEquals(1, settings.getIntExtra("page", 0));
	}

	@Test
	public void likingUserWhoLikesYouOpensMatchDialog() throws Exception {
		startHome(data(0));
		assertEquals("Anna", topCard());
		// Waits for the chats fragment's first sync so that assertNotSame later proves the match
		// started a new one.
		await("first chats sync", () -> ChatsFragment.instance.conversationsSyncTask != null);
		Object syncBefore = ChatsFragment.instance.conversationsSyncTask;
		button(R.id.button_hot).performClick();

		// That a dialog appears shows the sample data makes this like mutual.
		Dialog dialog = awaitDialog();
		assertEquals("Anna likes you", matchText(dialog));
		View content = dialog.getWindow().getDecorView();
		await("both photos", () -> hasPhoto(content, R.id.imageview_user_1) && hasPhoto(content, R.id.imageview_user_2));
		assertNotSame(syncBefore, ChatsFragment.instance.conversationsSyncTask);
		// The first entry of the backend's conversations is taken as the one the mutual like
		// created.
		JsonObject conversation = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("conversations").get(0).getAsJsonObject();
		String conversationId = conversation.get("objectId").getAsString();
		long rowId;
		// The local row must already exist with the other user's name and one unread message; its
		// _id is later compared with the intent extra.
		try (Cursor row = home.getContentResolver().query(ConversationsContract.CONTENT_URI, null, "object_id=?", new String[] {conversationId}, null)) {
			assertTrue(row.moveToFirst());
			assertEquals("Anna", row.getString(row.getColumnIndexOrThrow("other_user_name")));
			assertEquals(1, row.getInt(row.getColumnIndexOrThrow("unread")));
			rowId = row.getLong(row.getColumnIndexOrThrow("_id"));
		}

		// Send message must dismiss the dialog and open messages with both the server id and the
		// local row id.
		dialog.findViewById(R.id.button_send_message).performClick();
		assertFalse(dialog.isShowing());
		Intent messages = shadowOf(home).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals(conversationId, messages.getStringExtra("conversation_object_id"));
		assertEquals(rowId, messages.getLongExtra("conversation_id", -1));
		assertEquals("u_anna", messages.getStringExtra("other_user_id"));
	}

	@Test
	public void swipePastLimitsRatesShorterDragSnapsBackAndTapOpensDetails() throws Exception {
		startHome(data(0));
		assertEquals("Anna", topCard());
		View card = rating.topCardLayout;
		// Dragging exactly to the limit is not enough to rate: the margins read right after the up
		// event show the card back at its resting offsets.
		drag(card, rating.swipeLeftLimit, 40);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
		assertEquals(rating.swipeOrigin, params.leftMargin);
		assertEquals(rating.swipeThreshold, params.topMargin);
		drag(card, rating.swipeRightLimit, 0);
		assertEquals(rating.swipeOrigin, params.leftMargin);
		// After 500 ms nothing has been rated, so the queue still holds three users.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, rating.ratingQueue.size());
		assertEquals("Anna", topCard());

		// A drag of zero distance counts as a tap and opens the details screen.
		drag(card, 0, 0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("u_anna", ((UserToRate) details.getSerializableExtra("displayedUser")).getObjectId());

		// One pixel beyond each limit does rate (left passes, right likes), so the limits
		// themselves are exclusive.
		drag(card, rating.swipeLeftLimit - 1, 0);
		awaitRating("passes", "u_anna");
		assertEquals("Bella", topCard());
		drag(rating.topCardLayout, rating.swipeRightLimit + 1, 0);
		awaitRating("likes", "u_bella");
		assertEquals("Chloe", topCard());
	}

	@Test
	public void twoQueuedUsersStackWithTheFirstOnTop() throws Exception {
		JsonObject data = data(0);
		// Making users index 3 inactive leaves two queued users; with two, the second shows on the
		// back card and not the middle one.
		data.getAsJsonArray("users").get(3).getAsJsonObject().addProperty("accountActive", false);
		startHome(data);
		assertEquals("Anna", topCard());
		assertEquals("Bella, " + age("2005-07-02") + " | 1 mutual friends", text(rating.backCardView));
		button(R.id.button_not).performClick();
		awaitRating("passes", "u_anna");
		assertEquals("Bella", topCard());
	}

	@Test
	public void queueRefillsBelowFiveWithoutRepeatingSeenUsers() throws Exception {
		// Nine extras plus the sample users give a first batch of ten queued users.
		startHome(data(9));
		List<String> shown = new ArrayList<String>();
		shown.add(topCard());
		assertEquals(10, rating.ratingQueue.size());
		// Five passes take the queue from ten to five with no load started; the sixth drops it to
		// four, which starts a refill that brings it to six.
		for (int i = 0; i < 5; i++) {
			button(R.id.button_not).performClick();
			shown.add(topCard());
		}
		assertEquals(5, rating.ratingQueue.size());
		assertEquals(android.os.AsyncTask.Status.FINISHED, rating.ratingQueue.getLoadStatus());

		button(R.id.button_not).performClick();
		await("refill", () -> rating.ratingQueue.size() == 6);
		shown.add(topCard());
		List<String> queued = new ArrayList<String>();
		for (UserToRate user : rating.ratingQueue.getUsers()) {
			queued.add(user.getObjectId());
		}
		// The refill adds two users behind the four that were left, and none of them was already
		// shown or rated.
		assertEquals(Arrays.asList("u_x4", "u_x5", "u_x6", "u_x7", "u_x8", "u_x9"), queued);
		// The set being as large as the list means none of the seven shown names repeats.
		assertEquals(new HashSet<String>(shown).size(), shown.size());
	}

	@Test
	@Config(qualifiers = "ru")
	public void matchTextPutsNameAfterForRussian() throws Exception {
		startHome(data(0));
		topCard();
		// A broadcast alone, without any rating, is enough to open the match dialog.
		sendConversationPush(conversationPush("u_anna"));
		assertEquals(home.getString(R.string.likes_you) + "Anna", matchText(awaitDialog()));
	}

	@Test
	public void newConversationPushOpensDialogWhenResumedOrOnNextResume() throws Exception {
		JsonObject data = data(0);
		// Adds a like of u_me by u_chloe, so the data also holds a mutual case for the second
		// push.
		data.getAsJsonArray("likes").add(JsonParser.parseString("[\"u_chloe\",\"u_me\"]"));
		startHome(data);
		topCard();
		sendConversationPush(conversationPush("u_anna"));
		Dialog annaDialog = awaitDialog();
		assertEquals("Anna likes you", matchText(annaDialog));
		// Keep playing only closes the dialog.
		annaDialog.findViewById(R.id.button_keep_playing).performClick();
		assertFalse(annaDialog.isShowing());

		// While paused, neither the invalid payload nor the valid one may show a dialog, so the
		// latest dialog is still the dismissed earlier one.
		controller.pause();
		sendConversationPush("not json");
		sendConversationPush(conversationPush("u_chloe"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertSame(annaDialog, matchDialog());

		// On resume the valid push held back during the pause opens a new dialog despite the
		// invalid payload before it, and the static pending field ends up null.
		controller.resume();
		Dialog chloeDialog = awaitDialog();
		assertNotSame(annaDialog, chloeDialog);
		assertEquals("Chloe likes you", matchText(chloeDialog));
		assertNull(HotOrNotFragment.pendingRatingsJson);
	}
}
