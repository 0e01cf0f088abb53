/*
 * Drives SettingsActivity and its three tab fragments under Robolectric against a StubBackend
 * started fresh for every test, and checks that edits reach CurrentUser, SharedPreferences or the
 * server dump. Each test first calls signIn, which logs in through ParseFacebookUtils and fills
 * the fields a complete profile needs, then settings(page) builds the activity on one tab and
 * drains the main looper. Assertions reach the fragments through their static instance fields and
 * the server through serverUser. That is why cleanUp must null those fields, reset CurrentUser and
 * log out before the next test. Background uploads and saves are awaited with waitFor instead of
 * being asserted at once.
 */
package com.caldazo.lio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldazo.lio.cache.ImageLoader;
import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.FacebookAlbum;
import com.caldazo.lio.models.UserToRate;
import com.facebook.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltatro.cropimage.CropActivity;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import it.sephiroth.android.wheel.view.Wheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import stubserver.StubBackend;

import static com.caldazo.lio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * GregorianCalendar months are zero-based, so 4 is the fifth month. A fixed birth date lets
	 * the shown age be compared with CurrentUser.calculateAge(BIRTH).
	 */
	private static final Date BIRTH = new GregorianCalendar(1998, 4, 21).getTime();

	/**
	 * Tests that simulate an unreachable server stop this and set it to null, so cleanUp does not
	 * stop it a second time.
	 */
	private StubBackend backend;
	/**
	 * Set only once signIn has built the CurrentUser singleton, so cleanUp resets it only when one
	 * exists.
	 */
	private boolean userMade;

	@Before
	public void startBackend() throws Exception {
		// Every test starts from the same TestSupport.sampleData contents, whatever an earlier
		// test saved.
		backend = StubBackend.start(TestSupport.sampleData());
	}

	@After
	public void cleanUp() {
		if (userMade) {
			CurrentUser.reset();
		}
		// These static fields outlive a test in the same JVM. Clearing them keeps the next test
		// from reading a finished activity's fragments.
		HomeActivity.unreadBadge = null;
		ProfileSettingsFragment.instance = null;
		MatchingSettingsFragment.instance = null;
		NotificationSettingsFragment.instance = null;
		ParseUser.logOut();
		// Null when the test itself stopped the server to force a failure.
		if (backend != null) {
			backend.stop();
		}
	}

	/** Signs in and gives the user what LoadingMapActivity and FacebookProfileTask give a complete profile. */
	private void signIn(Date birthDate, int ageBelow, int additionalImages) throws Exception {
		// A one-slot array lets the callback hand the user out, because a local captured by an
		// inner class must be effectively final.
		final ParseUser[] signedIn = new ParseUser[1];
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), Robolectric.buildActivity(Activity.class).get(), new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				signedIn[0] = user;
			}
		});
		// Polls until the login callback has run; the login is asynchronous.
		waitFor("sign-in", () -> signedIn[0] != null);
		ParseUser user = signedIn[0];
		// Alternating key/value pairs. The loop below steps by two, so an odd length would throw
		// ArrayIndexOutOfBoundsException on the last key.
		Object[] fields = {"firstName", "Sam", "facebookId", "100001", "gender", "male", "profileImageUrl",
				"http://graph.facebook.com/100001/picture?width=640&height=640", "status", "Here for the food trucks.",
				"matchMale", false, "matchFemale", true, "matchDistance", 50, "ageAbove", 18, "ageBelow", ageBelow,
				"authentic", true, "accountActive", true, "location", new ParseGeoPoint(37.7749, -122.4194), "locale", "en_US"};
		for (int i = 0; i < fields.length; i += 2) {
			user.put((String) fields[i], fields[i + 1]);
		}
		// A null birthDate leaves the field unset, which is what makes the profile tab open its
		// date picker.
		if (birthDate != null) {
			user.put("birthDate", birthDate);
		}
		// Saved before CurrentUser.getInstance so that the singleton is built from the filled-in
		// user.
		user.save();
		CurrentUser.getInstance();
		userMade = true;
		// Each image is an 8×8 bitmap put at index i. The upload runs in the background, hence the
		// waitFor on the list size that follows.
		for (int i = 0; i < additionalImages; i++) {
			CurrentUser.getInstance().setAdditionalImage(i, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		}
		waitFor("additional images", () -> CurrentUser.getInstance().getAdditionalImages().size() == additionalImages);
		// A second save persists the additional-image list built by the uploads.
		user.save();
	}

	/**
	 * The "page" extra picks the tab that is shown first. setup runs the lifecycle through resume,
	 * and idle then runs work the activity posted, such as the pager switch.
	 */
	private static ActivityController<SettingsActivity> settings(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		intent.putExtra("page", page);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		idle();
		return controller;
	}

	private static void idle() {
		// Runs every task queued on the main looper, which Robolectric's paused looper does not
		// run by itself.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Parses a fresh backend.dump on every call, so each poll in waitFor sees the current server
	 * state. It returns null when u_me is absent, and callers that then call get would throw.
	 */
	private JsonObject serverUser() {
		for (JsonElement user : JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("users")) {
			if (user.getAsJsonObject().get("objectId").getAsString().equals("u_me")) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(JsonObject o, String key) {
		// Returns null for a missing key or a JSON null. Callers write expected.equals(text(...))
		// so that a not-yet-saved field makes the poll false instead of throwing.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/**
	 * Exactly one of the three buttons must be selected and drawn in the highlight colour, and it
	 * must match the pager's current page.
	 */
	private static void assertTab(SettingsActivity activity, int selected) {
		Button[] buttons = {activity.firstTabButton, activity.secondTabButton, activity.thirdTabButton};
		assertEquals(selected, activity.pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			assertEquals(i == selected, buttons[i].isSelected());
			assertEquals(i == selected, buttons[i].getCurrentTextColor() == Color.parseColor("#45bfb7"));
		}
	}

	@Test
	public void tabButtonsSwitchPagesAndBackOrUpSavesAndClosesTheCurrentTab() throws Exception {
		signIn(BIRTH, 28, 0);
		SettingsActivity activity = settings(1).get();
		assertTab(activity, 1);
		activity.thirdTabButton.performClick();
		idle();
		assertTab(activity, 2);
		// A touch-down that the pager neither intercepts nor consumes shows that swiping cannot
		// change the page; only the tab buttons do.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		assertFalse(activity.pager.onInterceptTouchEvent(down) || activity.pager.onTouchEvent(down));
		activity.firstTabButton.performClick();
		idle();
		assertTab(activity, 0);

		activity.secondTabButton.performClick();
		idle();
		// Toggling a gender on the matching tab marks the settings dirty. Leaving with back must
		// save them and set needsReload so the rating queue refetches.
		activity.findViewById(R.id.yesMaleImageView).performClick();
		activity.onBackPressed();
		assertTrue(CurrentUser.getInstance().needsReload());
		assertTrue(activity.isFinishing());

		SettingsActivity notifications = settings(2).get();
		assertTab(notifications, 2);
		// The Up item (android.R.id.home) must also save: the unchecked lights box has to reach
		// the "notifications" preferences before the activity finishes.
		NotificationSettingsFragment.instance.lightsCheckBox.setChecked(false);
		shadowOf(notifications).clickMenuItem(android.R.id.home);
		assertFalse(notifications.getSharedPreferences("notifications", 0).getBoolean("lights", true));
		assertTrue(notifications.isFinishing());
	}

	@Test
	public void profileTabShowsTheUserAndPicksCropsAndUploadsTheProfilePhoto() throws Exception {
		signIn(BIRTH, 28, 0);
		ActivityController<SettingsActivity> controller = settings(0);
		SettingsActivity activity = controller.get();
		ProfileSettingsFragment profile = ProfileSettingsFragment.instance;
		assertEquals("Sam", profile.nameView.getText().toString());
		// The age text is the calculated age turned into a string, compared as text.
		assertEquals(CurrentUser.calculateAge(BIRTH) + "", profile.ageView.getText().toString());
		assertEquals("Here for the food trucks.", profile.statusEdit.getText().toString());
		profile.statusEdit.setText("Night owl.");
		// Editing the status text sets statusChanged, which later makes the pause save the new
		// status.
		assertTrue(profile.statusChanged);

		// Tapping the profile image starts FacebookAlbumsActivity; its intent is taken here and
		// the activity is built by hand.
		profile.profileImageView.performClick();
		Intent albumsIntent = shadowOf(activity).getNextStartedActivity();
		FacebookAlbumsActivity albums = Robolectric.buildActivity(FacebookAlbumsActivity.class, albumsIntent).setup().get();
		waitFor("albums", () -> albums.albumsListView.getAdapter() != null);
		// The sample data has three albums, and the third is the tagged-photos one.
		assertEquals(3, albums.albumsListView.getAdapter().getCount());
		assertEquals("Tagged Photos", ((FacebookAlbum) albums.albumsListView.getAdapter().getItem(2)).getName());
		ImageLoader loader = ((SwagApplication) activity.getApplication()).getImageLoader();
		// The cover URL needs the session's access token. The waitFor confirms that the shared
		// ImageLoader fetched and cached it.
		String cover = albums.albums.get(2).getCoverPhotoUrl(ParseFacebookUtils.getSession().getAccessToken());
		waitFor("album covers", () -> loader.getBitmap(cover) != null);

		// Position 1 opens FacebookPhotosActivity for the second album, whose grid holds two
		// photos.
		albums.albumsListView.performItemClick(null, 1, 0);
		Intent photosIntent = shadowOf(albums).getNextStartedActivity();
		FacebookPhotosActivity photos = Robolectric.buildActivity(FacebookPhotosActivity.class, photosIntent).setup().get();
		waitFor("photo grid", () -> photos.gridView.getAdapter() != null && photos.gridView.getAdapter().getCount() == 2);
		// The last entry in a photo's image list is the one loaded as its grid thumbnail.
		String thumb = photos.photos.get(0).getImages().get(photos.photos.get(0).getImages().size() - 1);
		waitFor("thumbnails", () -> loader.getBitmap(thumb) != null);
		// a failed request leaves the grid as it is
		Request.newGraphPathRequest(ParseFacebookUtils.getSession(), "no_such_album/photos", new PhotosGraphCallback(photos)).executeAndWait();
		assertEquals(2, photos.gridView.getAdapter().getCount());

		photos.gridView.performItemClick(null, 0, 0);
		Intent cropIntent = shadowOf(photos).getNextStartedActivity();
		// The crop request asks for a 300-pixel output at a 1:1 aspect, which the 300×300 bitmap
		// below confirms.
		assertEquals(300, cropIntent.getIntExtra("outputX", 0));
		assertEquals(1, cropIntent.getIntExtra("aspectX", 0));
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		crop.findViewById(R.id.button_crop_save).performClick();
		Bitmap cropped = (Bitmap) shadowOf(crop).getResultIntent().getParcelableExtra("data");
		assertEquals(300, cropped.getWidth());
		assertEquals(300, cropped.getHeight());

		// Results are passed back by hand, innermost first. Photos finishes on the crop result,
		// albums on the photos result, and settings receives the albums result last.
		shadowOf(photos).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertTrue(photos.isFinishing());
		shadowOf(albums).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(albums.isFinishing());
		shadowOf(activity).receiveResult(albumsIntent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		// The upload replaces the Facebook picture URL with a file URL from the backend.
		waitFor("upload", () -> CurrentUser.getInstance().getProfileImageUrl().startsWith("https://api.parse.com/1/files/"));
		String url = CurrentUser.getInstance().getProfileImageUrl();
		JsonArray files = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("files");
		// The URL's last path segment must be the newest file the backend recorded.
		assertEquals(url.substring(url.lastIndexOf('/') + 1), files.get(files.size() - 1).getAsString());

		// Pausing saves the profile, so both the new image URL and the status edited at the start
		// reach the server.
		controller.pause();
		waitFor("profile saved", () -> url.equals(text(serverUser(), "profileImageUrl"))
				&& "Night owl.".equals(text(serverUser(), "status")));
	}

	@Test
	public void matchingChangesReachTheBackendBeforeTheRatingQueueReloads() throws Exception {
		// An upper age of 18 leaves the sample data with no one to rate, so the queue shows its
		// "no_users" card.
		signIn(BIRTH, 18, 0);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		HotOrNotFragment rating = home.get().hotOrNotFragment;
		waitFor("first load", () -> rating.ratingQueue.getLoadStatus() == AsyncTask.Status.FINISHED
				&& rating.cardContainer.findViewWithTag("no_users") != null);
		assertTrue(rating.ratingQueue.isEmpty());

		// The card's change-settings button opens SettingsActivity on the matching tab (page 1).
		rating.cardContainer.findViewWithTag("no_users").findViewById(R.id.button_change_settings).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("page", 0));
		home.pause();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		idle();
		assertTab(activity, 1);
		// Wheel index 0 is age 18 here, and setting index 10 gives 28 below, so an index maps to
		// 18 plus the index.
		assertEquals(0, MatchingSettingsFragment.instance.maxAgeWheel.getCurrentItem());
		MatchingSettingsFragment.instance.maxAgeWheel.setCurrentItem(10);
		activity.onBackPressed();
		assertEquals(28, CurrentUser.getInstance().getAgeBelow());
		assertTrue(CurrentUser.getInstance().needsReload());
		// Back only updates CurrentUser. The server still holds 18 until HomeActivity resumes and
		// reloads.
		assertEquals(18, serverUser().get("ageBelow").getAsInt());

		// The settings result comes back cancelled, so only needsReload tells HomeActivity to
		// refetch when it resumes.
		shadowOf(home.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
		home.resume();
		waitFor("reload", () -> rating.ratingQueue.getLoadStatus() == AsyncTask.Status.FINISHED
				&& !rating.ratingQueue.isEmpty());
		// The reload clears the flag, and the saved value of 28 is now on the server.
		assertFalse(CurrentUser.getInstance().needsReload());
		assertEquals(28, serverUser().get("ageBelow").getAsInt());
		List<String> ids = new ArrayList<String>();
		for (UserToRate user : rating.ratingQueue.getUsers()) {
			ids.add(user.getObjectId());
		}
		// With the range widened to 28 the queue holds exactly these users, in this order.
		assertEquals(Arrays.asList("u_anna", "u_bella", "u_chloe"), ids);
	}

	@Test
	public void notificationsTabIsOnByDefaultAndSavesWhenItPauses() throws Exception {
		signIn(BIRTH, 28, 0);
		ActivityController<SettingsActivity> controller = settings(2);
		NotificationSettingsFragment tab = NotificationSettingsFragment.instance;
		// With no saved preferences, all three boxes start checked.
		assertTrue(tab.soundsCheckBox.isChecked() && tab.vibrateCheckBox.isChecked() && tab.lightsCheckBox.isChecked());
		tab.vibrateCheckBox.performClick();
		// Pausing writes the boxes to the "notifications" preferences; only vibrate was turned
		// off.
		controller.pause();
		SharedPreferences preferences = controller.get().getSharedPreferences("notifications", 0);
		assertFalse(preferences.getBoolean("vibrate", true));
		assertTrue(preferences.getBoolean("sounds", false) && preferences.getBoolean("lights", false));

		// A new activity reads the saved preferences back, so vibrate stays off while sounds stays
		// on.
		settings(2);
		assertFalse(NotificationSettingsFragment.instance.vibrateCheckBox.isChecked());
		assertTrue(NotificationSettingsFragment.instance.soundsCheckBox.isChecked());
	}

	@Test
	public void ageWheelsKeepMinimumAtMostMaximumAndOneGenderStaysOn() throws Exception {
		signIn(BIRTH, 28, 0);
		settings(1);
		MatchingSettingsFragment matching = MatchingSettingsFragment.instance;
		// Both wheels offer 48 ages.
		assertEquals(48, matching.minAgeWheel.getViewAdapter().getItemsCount());
		// Raising the minimum to index 15 pushes the maximum up to 15; lowering the maximum to 5
		// then pulls the minimum down to 5. The minimum never passes the maximum.
		matching.minAgeWheel.setCurrentItem(15);
		assertEquals(15, matching.maxAgeWheel.getCurrentItem());
		matching.maxAgeWheel.setCurrentItem(5);
		assertEquals(5, matching.minAgeWheel.getCurrentItem());

		// The user starts matching only females. Turning females off switches males on, so one
		// gender always stays selected.
		matching.getView().findViewById(R.id.noFemaleImageView).performClick();
		assertFalse(matching.femaleSwitch.isChecked());
		assertTrue(matching.maleSwitch.isChecked());
		// Turning males off switches females back on.
		matching.getView().findViewById(R.id.noMaleImageView).performClick();
		assertTrue(matching.femaleSwitch.isChecked());
		assertFalse(matching.maleSwitch.isChecked());
		matching.saveAndClose();
		CurrentUser user = CurrentUser.getInstance();
		assertTrue(user.isMatchFemale() && !user.isMatchMale());
		// Index 5 on both wheels gives 18 + 5 = 23 for both bounds.
		assertEquals(23, user.getAgeAbove());
		assertEquals(23, user.getAgeBelow());
		assertTrue(user.needsReload());
	}

	@Test
	public void distanceLabelIsInMilesForEnUsAndInKmOtherwise() throws Exception {
		signIn(BIRTH, 28, 0);
		SettingsActivity activity = settings(1).get();
		TextView label = (TextView) activity.findViewById(R.id.text_view_match_distance);
		// The user's locale is en_US with a matchDistance of 50, so the label uses miles.
		assertEquals("50 miles", label.getText().toString());
		((Wheel) activity.findViewById(R.id.wheel)).setValue(-25, true);
		assertEquals("25 miles", label.getText().toString());
		assertEquals(25, CurrentUser.getInstance().getMatchDistance());

		// In a French locale the same stored 25 is shown in km, so the unit changes only the label
		// and not the value.
		RuntimeEnvironment.setQualifiers("+fr-rFR");
		activity = settings(1).get();
		label = (TextView) activity.findViewById(R.id.text_view_match_distance);
		assertEquals("25 km", label.getText().toString());
	}

	@Test
	public void resultOfRequestTwoReplacesTheProfilePhotoAndOfRequestOneAddsOneUntilFive() throws Exception {
		// Three additional images give four children in the layout; in this test the child count
		// stays one above the image count.
		signIn(BIRTH, 28, 3);
		ActivityController<SettingsActivity> controller = settings(0);
		SettingsActivity activity = controller.get();
		ProfileSettingsFragment profile = ProfileSettingsFragment.instance;
		assertEquals(4, profile.additionalImagesLayout.getChildCount());
		String oldProfileUrl = CurrentUser.getInstance().getProfileImageUrl();
		// One result Intent with a 300×300 "image" extra serves as the result of both the add
		// request and the replace request.
		Intent data = new Intent().putExtra("image", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));

		// The picker button starts the add request. Its result appends an image without touching
		// the profile photo.
		profile.photoPickerButton.performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, data);
		assertEquals(5, profile.additionalImagesLayout.getChildCount());
		// After the fourth additional image the picker button is hidden, so no more can be added.
		assertEquals(View.GONE, profile.photoPickerButton.getVisibility());
		waitFor("added photo", () -> CurrentUser.getInstance().getAdditionalImages().size() == 4);
		assertEquals(oldProfileUrl, CurrentUser.getInstance().getProfileImageUrl());

		// Tapping the profile image starts the replace request. Its result swaps only the profile
		// URL, and the additional list stays at four.
		profile.profileImageView.performClick();
		Intent replace = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(replace, Activity.RESULT_OK, data);
		waitFor("new profile photo", () -> !oldProfileUrl.equals(CurrentUser.getInstance().getProfileImageUrl()));
		assertEquals(4, CurrentUser.getInstance().getAdditionalImages().size());
		assertEquals(5, profile.additionalImagesLayout.getChildCount());

		String second = CurrentUser.getInstance().getAdditionalImages().get(1).getUrl();
		// Tapping the first thumbnail removes it, and the list shifts: the old index 1 becomes
		// index 0 and the picker shows again.
		profile.additionalImagesLayout.getChildAt(0).findViewById(R.id.image_view_thumb).performClick();
		assertEquals(4, profile.additionalImagesLayout.getChildCount());
		assertEquals(View.VISIBLE, profile.photoPickerButton.getVisibility());
		assertEquals(second, CurrentUser.getInstance().getAdditionalImages().get(0).getUrl());

		controller.pause();
		String newProfileUrl = CurrentUser.getInstance().getProfileImageUrl();
		// After the pause the server holds the three remaining images and the new profile URL.
		waitFor("photos saved", () -> serverUser().getAsJsonArray("additionalImages").size() == 3
				&& newProfileUrl.equals(text(serverUser(), "profileImageUrl")));

		// a failed upload adds nothing
		backend.stop();
		backend = null;
		// With the server gone the upload fails. The sleep gives it time to fail and idle delivers
		// the callback; the list stays at three.
		CurrentUser.getInstance().setAdditionalImage(0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Thread.sleep(500);
		idle();
		assertEquals(3, CurrentUser.getInstance().getAdditionalImages().size());
	}

	@Test
	public void withoutBirthDateThePickerOpensAndAFailedSaveWarnsAndReopensIt() throws Exception {
		// No birth date, so the age is blank and the profile tab opens a date picker by itself.
		signIn(null, 28, 0);
		ActivityController<SettingsActivity> controller = settings(0);
		ProfileSettingsFragment profile = ProfileSettingsFragment.instance;
		assertEquals("", profile.ageView.getText().toString());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());

		// The server is stopped so that saving the picked date fails.
		backend.stop();
		backend = null;
		// Month 0 is January, because DatePickerDialog months are zero-based.
		picker.updateDate(1995, 0, 10);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// A failed save shows a toast and opens a new picker. The wait ends when the latest dialog
		// is no longer the first one.
		waitFor("failed save", () -> ShadowDialog.getLatestDialog() != picker);
		assertEquals("Could not connect. Please check your internet connection", ShadowToast.getTextOfLatestToast());
		// The picked date is still shown as an age even though it was not saved.
		assertEquals(CurrentUser.calculateAge(new GregorianCalendar(1995, 0, 10).getTime()) + "", profile.ageView.getText().toString());

		// A new server from the sample data, so the earlier failed save left nothing on it.
		backend = StubBackend.start(TestSupport.sampleData());
		DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		again.updateDate(1995, 0, 10);
		again.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Waits until the retried save stores the birth date on the server.
		waitFor("saved birth date", () -> serverUser().has("birthDate"));

		// a picker left open comes back when the screen is re-created, and still sets the date
		ProfileSettingsFragment.instance.showDatePicker();
		idle();
		// Recreating must restore the open picker. Its OK button must then reach the fragment
		// recreated along with it, which is read through the static instance.
		controller.recreate();
		DatePickerDialog restored = (DatePickerDialog) ShadowDialog.getLatestDialog();
		restored.updateDate(1990, 0, 10);
		restored.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(CurrentUser.calculateAge(new GregorianCalendar(1990, 0, 10).getTime()) + "", ProfileSettingsFragment.instance.ageView.getText().toString());
	}
}
