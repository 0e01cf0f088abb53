/*
 * Checks that the settings screen's logout and delete-account buttons each ask first through a
 * dialog that can't be cancelled, and that yes signs the user out everywhere while no keeps
 * everything. Setup signs in as u_me against a StubBackend and ties the installation to that user.
 * It then stores one conversation with one message, opens HomeActivity, waits for its users load
 * and opens settings from home's menu. assertSignedOut holds the shared list of effects: no Parse
 * user or open Facebook session, no installation userId, empty local tables, the walkthrough
 * started, and home finishing once it gets settings' result. cleanUp undoes the static state that
 * tests in one JVM share.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.caldazo.lio.models.ConversationsContract;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.MessagesContract;
import com.caldazo.lio.jazzy.JazzyViewPager;
import com.facebook.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: logout and delete account from the settings profile tab, opened from HomeActivity's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
	/**
	 * Started for each test from the sample data, with its first user replaced. Tests read the
	 * server's state from its dump.
	 */
	private StubBackend backend;
	private HomeActivity home;
	/**
	 * The intent home started for a result. assertSignedOut needs it again to hand settings'
	 * result back to home.
	 */
	private Intent settingsIntent;
	private SettingsActivity settings;
	/**
	 * The CurrentUser instance that settings used. It is kept so the test can check that its
	 * ParseUser is cleared after sign-out.
	 */
	private CurrentUser user;

	@Before
	public void signInAndOpenSettings() throws Exception {
		// Cleared first so that the installation saved below is the only one on the fresh server.
		// With any other count, installationUserId never returns "u_me" or null.
		clearInstallation();
		JsonObject data = JsonParser.parseString(TestSupport.sampleData()).getAsJsonObject();
		// u_me with the fields LoadingMapActivity and FacebookProfileTask give a complete profile
		JsonObject me = JsonParser.parseString("{\"objectId\":\"u_me\",\"facebookId\":\"100001\",\"firstName\":\"Sam\","
				+ "\"gender\":\"male\",\"birthDate\":{\"__type\":\"Date\",\"iso\":\"1998-05-21T00:00:00.000Z\"},"
				+ "\"location\":{\"__type\":\"GeoPoint\",\"latitude\":37.7749,\"longitude\":-122.4194},"
				+ "\"profileImageUrl\":\"http://graph.facebook.com/100001/picture?width=640&height=640\","
				+ "\"status\":\"Here for the food trucks.\",\"matchMale\":false,\"matchFemale\":true,\"ageAbove\":18,"
				+ "\"ageBelow\":28,\"matchDistance\":50,\"accountActive\":true,\"authentic\":true,\"locale\":\"en_US\","
				+ "\"createdAt\":\"2026-01-02T09:00:00.000Z\",\"updatedAt\":\"2026-01-02T09:00:00.000Z\"}").getAsJsonObject();
		// The first entry of the users array is replaced by u_me, so the sign-in below gets this
		// full profile.
		data.getAsJsonArray("users").set(0, me);
		backend = StubBackend.start(data.toString());

		// A one-element array, because the anonymous callback can't assign a local variable.
		// waitFor polls it while it idles the main looper.
		final ParseUser[] signedIn = new ParseUser[1];
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), Robolectric.buildActivity(WalkthroughActivity.class).get(), new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				signedIn[0] = user;
			}
		});
		TestSupport.waitFor("sign-in", () -> signedIn[0] != null);
		// as LoadingLoginCallback does
		ParseInstallation.getCurrentInstallation().put("userId", signedIn[0].getObjectId());
		ParseInstallation.getCurrentInstallation().saveEventually();
		// saveEventually returns before the server has the data. Waiting here makes sure the
		// binding exists, so the later check that it is gone proves something.
		TestSupport.waitFor("installation", () -> "u_me".equals(installationUserId()));
		// a background task of an earlier test may have made CurrentUser while nobody was signed in
		CurrentUser.getInstance();
		CurrentUser.reset();

		// One conversation and one message are seeded. assertSignedOut can then see both counts
		// drop from 1 to 0, and the "no" test can see them stay at 1.
		ContentValues conversation = new ContentValues();
		conversation.put("object_id", "c1");
		conversation.put("other_user_name", "Anna");
		conversation.put("other_user_object_id", "u_anna");
		conversation.put("other_user_profile_pic", "http://graph.facebook.com/200001/picture?width=640&height=640");
		conversation.put("matched_on", "2026-01-10T10:00:00.000Z");
		conversation.put("last_updated", "2026-01-10T10:00:00.000Z");
		conversation.put("unread", 0);
		conversation.put("blocked", 0);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri conversationUri = resolver.insert(ConversationsContract.CONTENT_URI, conversation);
		ContentValues message = new ContentValues();
		message.put("object_id", "m1");
		message.put("body", "Hi");
		message.put("user_object_id", "u_anna");
		// The message's conversation_id is the row id taken from the last path segment of the URI
		// the conversation insert returned. This links the two rows.
		message.put("conversation_id", Long.parseLong(conversationUri.getLastPathSegment()));
		message.put("conversation_object_id", "c1");
		message.put("created_at", "2026-01-10T10:00:00.000Z");
		message.put("error", 0);
		resolver.insert(MessagesContract.CONTENT_URI, message);

		ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeController.get();
		// the users load ends before settings opens; a load ending after sign-out would sign in again
		TestSupport.waitFor("users loaded", () -> home.hotOrNotFragment.ratingQueue.getLoadStatus() == AsyncTask.Status.FINISHED);
		// Home starts settings for a result. The intent is kept, and home's queue is emptied so
		// nothing from setup is left in it.
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).clearNextStartedActivities();
		// settings covers the home screen, which stops as on a device
		homeController.pause().stop();
		assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
		// Settings is built from the very intent home started, so it sees the same extras.
		settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
		user = CurrentUser.getInstance();
		// The name on screen shows that settings loaded the u_me profile.
		assertEquals("Sam", ((android.widget.TextView) settings.findViewById(R.id.text_text_name)).getText().toString());
	}

	@After
	public void cleanUp() throws Exception {
		// Each line resets a static: the Parse user, the CurrentUser singleton, HomeActivity's
		// unreadBadge, the Facebook active session and the installation. Without this they would
		// carry over into the next test.
		ParseUser.logOut();
		CurrentUser.getInstance();
		CurrentUser.reset();
		// HomeActivity keeps unreadBadge in a static that outlives this test's activity. It is
		// nulled so the next test starts without it.
		HomeActivity.unreadBadge = null;
		Session.setActiveSession(null);
		clearInstallation();
		// backend is still null when @Before failed before StubBackend.start.
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void logoutSignsOutClearsLocalDataAndClosesScreens() throws Exception {
		AlertDialog dialog = click(R.id.button_logout);
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertSignedOut();
		// Logout leaves the account active on the server. Only delete turns accountActive off.
		assertTrue(meOnServer().get("accountActive").getAsBoolean());
	}

	@Test
	public void deleteAccountMakesItInactiveAndSignsOut() throws Exception {
		click(R.id.button_delete_account).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The inactive flag reaches the server asynchronously, so the dump is polled until it
		// shows false.
		TestSupport.waitFor("account inactive", () -> !meOnServer().get("accountActive").getAsBoolean());
		assertSignedOut();
	}

	@Test
	public void noOnEitherPromptKeepsEverything() throws Exception {
		// Both prompts run on the same settings screen, so answering no to the first must leave
		// the second still usable.
		for (int button : new int[] {R.id.button_logout, R.id.button_delete_account}) {
			AlertDialog dialog = click(button);
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// The first dialog must be gone before the next click, so that getLatestAlertDialog
			// returns the new one.
			TestSupport.waitFor("dialog closed", () -> !dialog.isShowing());
		}

		assertNotNull(ParseUser.getCurrentUser());
		// After both "no" answers, CurrentUser still holds the very same ParseUser object that
		// Parse reports as current.
		assertSame(user.getParseUser(), ParseUser.getCurrentUser());
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("u_me", installationUserId());
		assertTrue(meOnServer().get("accountActive").getAsBoolean());
		assertEquals(1, count(ConversationsContract.CONTENT_URI));
		assertEquals(1, count(MessagesContract.CONTENT_URI));
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertFalse(settings.isFinishing());
	}

	/**
	 * Works only when the button shows its dialog synchronously. Otherwise Robolectric hands back
	 * an older dialog or null.
	 */
	private AlertDialog click(int button) {
		settings.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertSignedOut() throws Exception {
		// The installation update is asynchronous, so the test waits for it first. The remaining
		// checks are then synchronous.
		TestSupport.waitFor("installation without userId", () -> installationUserId() == null);
		assertNull(user.getParseUser());
		assertFalse(Session.getActiveSession().isOpened());
		assertNull(ParseUser.getCurrentUser());
		assertEquals(0, count(ConversationsContract.CONTENT_URI));
		assertEquals(0, count(MessagesContract.CONTENT_URI));

		Intent walkthroughIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(WalkthroughActivity.class.getName(), walkthroughIntent.getComponent().getClassName());
		// The walkthrough started after sign-out must look like a fresh start: 4 pages and a
		// visible login button.
		WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, walkthroughIntent).setup().get();
		assertEquals(4, ((JazzyViewPager) walkthrough.findViewById(R.id.walkthrough_pager)).getAdapter().getCount());
		assertTrue(walkthrough.findViewById(R.id.button_facebook_login).isShown());

		assertTrue(settings.isFinishing());
		assertEquals(9000, shadowOf(settings).getResultCode());
		// The two activities were built separately, so settings' result code and intent are handed
		// to home by hand. Home must finish on result code 9000.
		shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertTrue(home.isFinishing());
	}

	private int count(Uri uri) {
		ContentResolver resolver = settings.getContentResolver();
		// Counts every row of the table. try-with-resources closes the cursor even when an
		// assertion fails.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	private JsonObject meOnServer() {
		// Parses the whole dump on every call, so each poll sees the server's current state.
		// Returns null when no user has the id u_me.
		for (JsonElement user : JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("users")) {
			if ("u_me".equals(user.getAsJsonObject().get("objectId").getAsString())) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** The userId of the one installation on the server; null when it has none. */
	private String installationUserId() {
		JsonArray installations = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("installations");
		if (installations.size() != 1) {
			// A non-null text that never equals "u_me". Waits for "u_me" or for null therefore
			// time out when there are zero or several installations, instead of passing.
			return "installations: " + installations.size();
		}
		JsonElement userId = installations.get(0).getAsJsonObject().get("userId");
		return userId == null ? null : userId.getAsString();
	}

	/** The installation is a static of the Parse stand-in; a fresh server knows no installation. */
	private static void clearInstallation() throws Exception {
		// Reflection sets ParseInstallation's static field current to null, with a null target
		// because the field is static. The next getCurrentInstallation call then starts over.
		Field current = ParseInstallation.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, null);
	}
}
