/*
 * Exercises the sign-in path from WalkthroughActivity through LoadingMapActivity to HomeActivity.
 * It covers finding a location from a live fix, a last known fix or a typed place, logging in
 * through ParseFacebookUtils, filling the profile from the Graph user and passing the loaded users
 * on. Tests start LoadingMapActivity through startLoading so the provider states are fixed before
 * the activity checks them, feed fixes through the shadow LocationManager, and take the started
 * HomeActivity intent with waitForHome. cleanUp runs both before and after every test, because the
 * activity's Timer, static singletons and the Facebook session outlive a single test. Some tests
 * start no backend, to drive the error paths.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldazo.lio.models.CurrentUser;
import com.caldazo.lio.models.UserToRate;
import com.facebook.Session;
import com.facebook.model.JsonGraphObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.PushService;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Robolectric shadows only the listener form of Geocoder.getFromLocationName; the blocking form
	 * the app calls would wait a minute for a location service that never answers. This one finds
	 * nothing at once, as Robolectric's does.
	 */
	@Implements(Geocoder.class)
	public static class ShadowEmptyGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// Always an empty list, whatever the name or maxResults.
			return new ArrayList<Address>();
		}
	}

	/**
	 * Stays null in tests that need the server to be unreachable.
	 */
	private StubBackend backend;
	/**
	 * Kept so cleanUp can mark the activity loaded once the test ends.
	 */
	private LoadingMapActivity loading;

	/**
	 * Also running before each test gives a clean start even when an earlier test failed before
	 * its own clean-up.
	 */
	@Before
	@After
	public void cleanUp() throws Exception {
		if (loading != null) {
			// the activity's 20 s Timer then finds the location taken and does nothing
			loading.loaded = true;
		}
		ParseUser.logOut();
		Session.setActiveSession(null);
		// Read through reflection so that no CurrentUser is built just to check. reset runs only
		// when an instance exists.
		if (staticField(CurrentUser.class, "instance").get(null) != null) {
			CurrentUser.reset();
		}
		// the installation stand-in would keep the objectId of another test's server
		staticField(ParseInstallation.class, "current").set(null, null);
		// A static badge view would otherwise point at a previous test's HomeActivity.
		HomeActivity.unreadBadge = null;
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	@Test
	public void loginButtonLocatesSignsInAndOpensHomeWithLoadedUsers() throws Exception {
		backend = StubBackend.start(TestSupport.sampleData());
		WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
		walkthrough.findViewById(R.id.button_facebook_login).performClick();
		// Both providers are on, so the activity waits for a live fix instead of asking to enable
		// location.
		loading = startLoading(shadowOf(walkthrough).getNextStartedActivity(), true, true);

		// A simulated GPS fix starts the sign-in that ends in HomeActivity.
		shadowOf(loading.locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.7749, -122.4194));
		Intent home = waitForHome();

		assertMapAt(37.7749, -122.4194);
		// After sign-in, PushService's default callback is HomeActivity.
		assertEquals(HomeActivity.class, staticField(PushService.class, "defaultPushCallback").get(null));
		JsonObject state = JsonParser.parseString(backend.dump()).getAsJsonObject();
		// The signed-in user is the first entry in the dump.
		JsonObject me = state.getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals("u_me", me.get("objectId").getAsString());
		assertEquals("Sam", me.get("firstName").getAsString());
		assertEquals("100001", me.get("facebookId").getAsString());
		assertEquals("male", me.get("gender").getAsString());
		assertEquals("http://graph.facebook.com/100001/picture?width=640&height=640", me.get("profileImageUrl").getAsString());
		assertEquals("Here for the food trucks.", me.get("status").getAsString());
		assertTrue(me.get("matchFemale").getAsBoolean());
		// The birth date is stored as an object with an ISO string, so only its date prefix is
		// compared.
		assertTrue(me.getAsJsonObject("birthDate").get("iso").getAsString().startsWith("1998-05-21"));
		assertEquals(37.7749, me.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-6);
		assertEquals(50, me.get("matchDistance").getAsInt());
		// The installation is linked to the signed-in user.
		assertEquals("u_me", state.getAsJsonArray("installations").get(0).getAsJsonObject().get("userId").getAsString());

		@SuppressWarnings("unchecked")
		List<UserToRate> users = (List<UserToRate>) home.getSerializableExtra("initialUsers");
		assertEquals("Anna", users.get(0).getFirstName());
		assertEquals(3, users.size());
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// The top card shows the first user's name and age once the fragment has laid it out.
		TestSupport.waitFor("Anna on the top card", () -> homeActivity.hotOrNotFragment.topCardLayout != null
				&& "Anna, 22".equals(((TextView) homeActivity.hotOrNotFragment.topCardLayout.findViewById(R.id.textview_name_and_age)).getText().toString()));
		assertEquals("u_anna", homeActivity.hotOrNotFragment.currentUser.getObjectId());
	}

	@Test
	@Config(shadows = ShadowEmptyGeocoder.class)
	public void withoutFixTypedPlaceIsGeocodedAndSignInContinues() throws Exception {
		backend = StubBackend.start(TestSupport.sampleData());
		loading = startLoading(new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class), true, true);

		// Runs the timeout task at once instead of waiting for the activity's Timer, which opens
		// the place dialog when there is no fix.
		new LocationTimeoutTask(loading).run();
		// A place that cannot be resolved brings up a new dialog. Passing the first dialog makes
		// the next call wait for that second one.
		AlertDialog first = enterPlace(null, "Atlantis");
		enterPlace(first, "oakland");
		waitForHome();

		// The map and the saved location move to the typed place's coordinates.
		assertMapAt(37.8044, -122.2712);
		JsonObject me = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals(37.8044, me.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-6);
	}

	@Test
	public void timeoutTakesLastFixOnlyIfUnderAnHourOld() throws Exception {
		loading = startLoading(new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class), true, true);
		Location stale = fix(LocationManager.GPS_PROVIDER, 40.7128, -74.006);
		// A last fix two hours old is too old to use, so the timeout asks for a place; the null
		// place only waits for that dialog.
		stale.setTime(stale.getTime() - 2 * 60 * 60 * 1000);
		shadowOf(loading.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, stale);
		new LocationTimeoutTask(loading).run();
		enterPlace(null, null);

		Location recent = fix(LocationManager.NETWORK_PROVIDER, 37.7749, -122.4194);
		// A fix 30 minutes old is under an hour, so the timeout takes it and moves the map there.
		recent.setTime(recent.getTime() - 30 * 60 * 1000);
		shadowOf(loading.locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, recent);
		new LocationTimeoutTask(loading).run();
		shadowOf(Looper.getMainLooper()).idle();
		// the map moved there; the status may already tell that the sign-in it started finds no server
		assertEquals(37.7749, loading.loadingFragment.getMap().getCameraTarget().latitude, 1e-6);
		assertEquals(1, loading.loadingFragment.getMap().getMarkers().size());
		TestSupport.waitFor("check_internet", () -> loading.getString(R.string.check_internet)
				.equals(loading.loadingFragment.getLoadingText().getText().toString()));
	}

	@Test
	public void bothProvidersOffAsksToEnableLocation() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class);
		// With both providers off, the activity asks to enable location instead of waiting for a
		// fix.
		LoadingMapActivity enable = startLoading(intent, false, false);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(enable.getString(R.string.enable_gps), shadowOf(dialog).getMessage().toString());
		// The positive button opens the system location settings and finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(enable).getNextStartedActivity().getAction());
		assertTrue(enable.isFinishing());

		LoadingMapActivity cancel = startLoading(intent, false, false);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancel.isFinishing());
		assertNull(shadowOf(cancel).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsCheckInternetAndTapRetries() throws Exception {
		// No backend is started, so the sign-in started by the fix cannot connect.
		loading = startLoading(new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class), true, true);
		shadowOf(loading.locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 37.7749, -122.4194));
		TextView status = loading.loadingFragment.getLoadingText();
		TestSupport.waitFor("check_internet", () -> loading.getString(R.string.check_internet).equals(status.getText().toString()));
		// The loading indicator is hidden while the error text is shown.
		assertEquals(View.INVISIBLE, loading.loadingFragment.getLoadingIndicator().getVisibility());

		backend = StubBackend.start(TestSupport.sampleData());
		// With a server now running, tapping the status text retries. It shows logging_in at once
		// and goes on to HomeActivity.
		status.performClick();
		assertEquals(loading.getString(R.string.logging_in), status.getText().toString());
		waitForHome();
	}

	@Test
	public void showErrorPicksTextAndTapActionByError() throws Exception {
		loading = startLoading(new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class), true, true);
		TextView status = loading.loadingFragment.getLoadingText();
		// The loading animation runs until an error is shown.
		assertTrue(loading.loadingFragment.getLoadingAnimation().isRunning());

		// A connection failure shows check_internet, and a tap retries through
		// LoadingRetryClickListener.
		loading.showError(new ParseException(ParseException.CONNECTION_FAILED, "offline"));
		assertEquals(loading.getString(R.string.check_internet), status.getText().toString());
		assertTrue(shadowOf(status).getOnClickListener() instanceof LoadingRetryClickListener);

		// Any other ParseException code shows error_occurred, and a tap starts the login over
		// through LoginStartClickListener.
		loading.showError(new ParseException(251, "no facebook account"));
		assertEquals(loading.getString(R.string.error_occurred), status.getText().toString());
		assertTrue(shadowOf(status).getOnClickListener() instanceof LoginStartClickListener);
		assertFalse(loading.loadingFragment.getLoadingAnimation().isRunning());
		assertEquals(View.INVISIBLE, loading.loadingFragment.getLoadingIndicator().getVisibility());

		// A non-Parse exception also shows error_occurred, but a tap goes through
		// LoginStopClickListener.
		loading.showError(new Exception("Graph failed"));
		assertEquals(loading.getString(R.string.error_occurred), status.getText().toString());
		assertTrue(shadowOf(status).getOnClickListener() instanceof LoginStopClickListener);
		// That tap shows logging_in with the indicator visible, yet the animation stays stopped.
		status.performClick();
		assertEquals(loading.getString(R.string.logging_in), status.getText().toString());
		assertEquals(View.VISIBLE, loading.loadingFragment.getLoadingIndicator().getVisibility());
		assertFalse(loading.loadingFragment.getLoadingAnimation().isRunning());
		// the tap started a login, which finds no server
		TestSupport.waitFor("check_internet", () -> loading.getString(R.string.check_internet).equals(status.getText().toString()));
	}

	@Test
	public void completeReturningUserSkipsGraphAndSavesLocation() throws Exception {
		JSONObject data = new JSONObject(TestSupport.sampleData());
		JSONObject me = data.getJSONArray("users").getJSONObject(0);
		// The server user already has every field a complete profile needs, so sign-in skips the
		// Graph request.
		me.put("firstName", "Samuel").put("gender", "male").put("matchMale", false).put("matchFemale", true)
				.put("profileImageUrl", "http://graph.facebook.com/100001/picture")
				.put("birthDate", new JSONObject().put("__type", "Date").put("iso", "1998-05-21T12:00:00.000Z"));
		backend = StubBackend.start(data.toString());
		loading = startLoading(new Intent(RuntimeEnvironment.getApplication(), LoadingMapActivity.class), true, true);

		shadowOf(loading.locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.7833, -122.4167));
		waitForHome();

		// Waits until the new fix's latitude appears in the server state; only the location is
		// written.
		TestSupport.waitFor("location saved", () -> backend.dump().contains("37.7833"));
		JsonObject saved = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
		// The server's first name is kept and no status is added, which shows the Facebook profile
		// was not applied.
		assertEquals("Samuel", saved.get("firstName").getAsString());
		assertFalse(saved.has("status"));
	}

	@Test
	public void profileTaskTakesFullBirthdayOnlyAndMatchesOppositeGenderWithoutInterestedIn() throws Exception {
		JSONObject data = new JSONObject(TestSupport.sampleData());
		JSONObject account = data.getJSONObject("facebook").getJSONObject("100001");
		// A birthday with no year and no interested_in list.
		account.put("gender", "female").put("birthday", "05/21");
		account.remove("interested_in");
		backend = StubBackend.start(data.toString());
		ParseUser[] signedIn = new ParseUser[1];
		// A null activity is passed to the login; this test needs only the signed-in user.
		ParseFacebookUtils.logIn(Arrays.asList("user_birthday"), null, new com.parse.LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				signedIn[0] = user;
			}
		});
		TestSupport.waitFor("sign-in", () -> signedIn[0] != null);
		LoadingMapActivity activity = Robolectric.buildActivity(LoadingMapActivity.class).get();

		assertNull(new FacebookProfileTask(activity).updateProfileFromFacebook(signedIn[0]));

		JsonObject saved = JsonParser.parseString(backend.dump()).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals("Sam", saved.get("firstName").getAsString());
		// The yearless birthday is not saved, so the profile stays incomplete.
		assertFalse(saved.has("birthDate"));
		// With no interested_in, a female user is set to match males only.
		assertTrue(saved.get("matchMale").getAsBoolean());
		assertFalse(saved.get("matchFemale").getAsBoolean());
		assertTrue(activity.isProfileIncomplete(signedIn[0]));
	}

	@Test
	public void setMatchPreferencesFollowsInterestedInElseOppositeGender() throws Exception {
		LoadingMapActivity activity = Robolectric.buildActivity(LoadingMapActivity.class).get();
		ParseUser both = newUser();
		// Both genders listed in interested_in set both flags.
		activity.setMatchPreferences(both, graphUser("{\"gender\":\"male\",\"interested_in\":[\"male\",\"female\"]}"));
		assertEquals(true, both.get("matchMale"));
		assertEquals(true, both.get("matchFemale"));

		ParseUser men = newUser();
		activity.setMatchPreferences(men, graphUser("{\"gender\":\"female\",\"interested_in\":[\"male\"]}"));
		assertEquals(true, men.get("matchMale"));
		// Only males listed: matchFemale is left unset rather than false.
		assertNull(men.get("matchFemale"));

		ParseUser opposite = newUser();
		activity.setMatchPreferences(opposite, graphUser("{\"gender\":\"male\"}"));
		// No interested_in: the match goes to the gender opposite the user's own.
		assertEquals(false, opposite.get("matchMale"));
		assertEquals(true, opposite.get("matchFemale"));

		ParseUser unknown = newUser();
		activity.setMatchPreferences(unknown, graphUser("{}"));
		// With no gender and no interested_in, matchMale is still set to true.
		assertEquals(true, unknown.get("matchMale"));
	}

	@Test
	public void profileIsIncompleteWhileAnyMatchingFieldIsUnset() throws Exception {
		LoadingMapActivity activity = Robolectric.buildActivity(LoadingMapActivity.class).get();
		assertFalse(activity.isProfileIncomplete(completeUser()));
		// Each field is nulled on its own, and the key is the assertion message so a failure names
		// it.
		for (String key : new String[] {"firstName", "birthDate", "gender", "matchFemale", "profileImageUrl"}) {
			ParseUser user = completeUser();
			user.put(key, null);
			assertTrue(key, activity.isProfileIncomplete(user));
		}
	}

	private Intent waitForHome() throws Exception {
		// peek does not consume the intent, so the poll can repeat; get below takes it.
		TestSupport.waitFor("HomeActivity", () -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent home = shadowOf(loading).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// LoadingMapActivity finishes once it has started HomeActivity.
		assertTrue(loading.isFinishing());
		return home;
	}

	private void assertMapAt(double latitude, double longitude) {
		GoogleMap map = loading.loadingFragment.getMap();
		assertEquals(latitude, map.getCameraTarget().latitude, 1e-6);
		assertEquals(longitude, map.getCameraTarget().longitude, 1e-6);
		assertEquals(1, map.getMarkers().size());
		// After a successful sign-in the status reads finding_potential_matches.
		assertEquals(loading.getString(R.string.finding_potential_matches), loading.loadingFragment.getLoadingText().getText().toString());
	}

	/**
	 * Waits for a new LoadingDialogFragment dialog; then, given a place, types it and taps OK.
	 */
	private static AlertDialog enterPlace(AlertDialog previous, String place) throws Exception {
		// With a null previous dialog any showing dialog ends the wait. Otherwise it must be a new
		// one.
		TestSupport.waitFor("the place dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A null place only waits for the dialog and leaves it open.
		if (place == null) {
			return dialog;
		}
		((EditText) dialog.findViewById(R.id.edittext_location)).setText(place);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	/**
	 * Starts LoadingMapActivity with the providers switched on or off before its map fragment is ready.
	 */
	private static LoadingMapActivity startLoading(Intent intent, boolean gps, boolean network) {
		// The activity is only created at first; the provider states are set before start, which
		// is when it checks them.
		ActivityController<LoadingMapActivity> controller = Robolectric.buildActivity(LoadingMapActivity.class, intent).create();
		shadowOf(controller.get().locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(controller.get().locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		return controller.start().postCreate(null).resume().visible().get();
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time so the fix counts as fresh. Tests subtract from it to age
		// it.
		location.setTime(new Date().getTime());
		return location;
	}

	private static JsonGraphObject graphUser(String json) throws Exception {
		return new JsonGraphObject(new JSONObject(json));
	}

	private static ParseUser newUser() throws Exception {
		// Reflection makes the no-argument constructor accessible, giving an unsaved user that
		// needs no backend.
		Constructor<ParseUser> constructor = ParseUser.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/**
	 * Fills every field the profile-completeness check in these tests looks at.
	 */
	private static ParseUser completeUser() throws Exception {
		ParseUser user = newUser();
		user.put("firstName", "Sam");
		user.put("birthDate", new Date(0));
		user.put("gender", "male");
		user.put("matchMale", false);
		user.put("matchFemale", true);
		user.put("profileImageUrl", "http://graph.facebook.com/100001/picture");
		return user;
	}

	private static Field staticField(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		// setAccessible lets the tests read and clear private static fields of library and app
		// classes.
		field.setAccessible(true);
		return field;
	}
}
