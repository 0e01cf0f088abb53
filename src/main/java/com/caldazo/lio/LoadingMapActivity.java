/*
 * Keeps a map on screen while it finds the user's position, then hands over to HomeActivity.
 * onCreate adds the map fragment and builds the helpers. onReady centres the map on the last known
 * fix, asks the network and GPS providers for updates and starts a 20-second timeout, or else asks
 * the user to turn location on. A device fix (showLocation) or raw coordinates (moveMapTo) end up
 * in lastLocation, which setDefaultProfile copies into the Parse user. startUserSearch loads users
 * through RateUserLoader, onUsersLoaded starts HomeActivity and closes this screen, and showError
 * turns the loading text into a tappable message.
 */
package com.caldazo.lio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.caldazo.lio.matching.RateUserLoader;
import com.caldazo.lio.matching.UsersLoadListener;
import com.caldazo.lio.ui.ActivityCreatedListener;
import com.caldazo.lio.ui.LocationCallback;
import com.caldazo.lio.ui.LoadingMapFragment;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.PushService;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Callbacks arrive through three interfaces: onReady starts the location work, onLocationSelected
 * receives a typed place name, and onUsersLoaded is called when RateUserLoader finishes.
 */
public class LoadingMapActivity extends FragmentActivity implements UsersLoadListener, LocationCallback, ActivityCreatedListener {
    FacebookProfileTask loginHelper;
    LoadingMapFragment loadingFragment;
    LocationManager locationManager;
    LocationListener locationListener;
    boolean loaded = false;
    private RateUserLoader userLoader;
    /**
     * Created along with the activity, so it is bound to the main thread's looper and anything
     * posted through it runs on the UI thread, even when the caller is a background thread.
     */
    final Handler handler = new Handler();
    /**
     * Null until showLocation or moveMapTo runs; each call replaces it, so it holds the most
     * recently shown place.
     */
    private Location lastLocation;

	/**
	 * Same steps as showLocation but from raw coordinates; the place becomes lastLocation, which
	 * setDefaultProfile writes to the user's location field.
	 */
	final void moveMapTo(double latitude, double longitude, boolean marker) {
		GoogleMap map = loadingFragment.getMap();
		CameraUpdate forLatLng = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
		// The centre is set first and zoomTo then changes only the zoom level, so the point stays
		// in the middle at level 16.
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(16f);
		map.moveCamera(forLatLng);
		map.moveCamera(zoom);
		if (marker) {
			map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
		}
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		// Only latitude and longitude are filled; time, accuracy and altitude stay unset, and the
		// provider name is only a label on the object.
		lastLocation = new Location("geocoder");
		lastLocation.setLatitude(latitude);
		lastLocation.setLongitude(longitude);
	}
    
    /**
     * Shows a fix from the location manager; the caller's Location object itself becomes
     * lastLocation rather than a copy.
     */
    void showLocation(Location location, boolean marker) {
    	final double latitude = location.getLatitude();
    	final double longitude = location.getLongitude();
		GoogleMap map = loadingFragment.getMap();
		CameraUpdate forLatLng = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(16f);
		map.moveCamera(forLatLng);
		map.moveCamera(zoom);
		if (marker) {
			map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
		}
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
    	lastLocation = location;
    }
    
    /**
     * Matching defaults are written only for fields that are still null, so values the user
     * already set are kept. Location, locale and language are overwritten on every call.
     * lastLocation must be non-null here; showLocation and moveMapTo set it.
     */
    void setDefaultProfile(ParseUser user) {
    	// A user with none of these fields gets distance 50, ages 18 to 28 and both flags true; a
    	// user who already has ageAbove 25 keeps 25 while the other four are still filled in.
    	if (user.get("matchDistance") == null) {
    		user.put("matchDistance", 50);
    	}
    	if (user.get("ageAbove") == null) {
    		user.put("ageAbove", 18);
    	}
    	if (user.get("ageBelow") == null) {
    		user.put("ageBelow", 28);
    	}
    	if (user.get("authentic") == null) {
    		user.put("authentic", true);
    	}
    	if (user.get("accountActive") == null) {
    		user.put("accountActive", true);
    	}
    	user.put("location", new ParseGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
    	// For a Brazilian Portuguese device locale this stores locale "pt_BR" and language "por",
    	// the same three-letter code that showError and onReady compare against.
    	user.put("locale", getResources().getConfiguration().locale.toString());
    	user.put("language", getResources().getConfiguration().locale.getISO3Language());
    }
    
    /**
     * With no interested_in array the user is matched to the other gender: gender "male" gives
     * female only, and any other value, a missing one included, gives male only. With an array,
     * each "male" or "female" entry sets that flag to true and other entries are ignored. Flags
     * are never set false in that branch, so for ["female"] matchMale keeps whatever it held
     * before, possibly null, which isProfileIncomplete counts as incomplete.
     */
    void setMatchPreferences(ParseUser currentUser, GraphUser facebookUser) {
		JSONArray targetGenders = (JSONArray) facebookUser.getProperty("interested_in");
		if (targetGenders == null) {
			if ("male".equals(facebookUser.getProperty("gender"))) {
    			currentUser.put("matchMale", false);
    			currentUser.put("matchFemale", true);
			} else {
				currentUser.put("matchMale", true);
				currentUser.put("matchFemale", false);
			}
		} else {
			for (int i = 0; i < targetGenders.length(); i++) {
				try {
					if (targetGenders.getString(i).equals("male")) {
						currentUser.put("matchMale", true);
					} else if (targetGenders.getString(i).equals("female")) {
						currentUser.put("matchFemale", true);
					}
				} catch (JSONException e) {
					if ("male".equals(facebookUser.getProperty("gender"))) {
						currentUser.put("matchMale", false);
						currentUser.put("matchFemale", true);
					} else {
						currentUser.put("matchMale", true);
						currentUser.put("matchFemale", false);
					}
				}
			}
		}
    }
    
    /**
     * Every branch swaps the loading text for a message, hides the progress indicator, stops the
     * animation and gives the text a click listener. CONNECTION_FAILED shows check_internet with
     * LoadingRetryClickListener, any other ParseException shows error_occurred with
     * LoginStartClickListener, and a non-Parse exception shows error_occurred with
     * LoginStopClickListener.
     */
    void showError(Exception e) {
    	if (e instanceof ParseException) {
    		switch (((ParseException) e).getCode()) {
    			// connection failed
    			case ParseException.CONNECTION_FAILED:
    				loadingFragment.getLoadingText().setText(R.string.check_internet);
    				// Italian text is set to size 13 and every other language to 14.
    				if (getResources().getConfiguration().locale.getISO3Language().equals("por")) {
    					loadingFragment.getLoadingText().setTextSize(14);
    				} else if (getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
    					loadingFragment.getLoadingText().setTextSize(13);
    				} else {
    					loadingFragment.getLoadingText().setTextSize(14);
    				}
    				loadingFragment.getLoadingIndicator().setVisibility(View.INVISIBLE);
    				loadingFragment.getLoadingAnimation().stop();
    				loadingFragment.getLoadingText().setOnClickListener(new LoadingRetryClickListener(this));
    				break;
    			default:
    				loadingFragment.getLoadingText().setText(R.string.error_occurred);
    				if (getResources().getConfiguration().locale.getISO3Language().equals("por")) {
    					loadingFragment.getLoadingText().setTextSize(14);
    				} else if (getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
    					loadingFragment.getLoadingText().setTextSize(13);
    				} else {
    					loadingFragment.getLoadingText().setTextSize(14);
    				}
    				loadingFragment.getLoadingIndicator().setVisibility(View.INVISIBLE);
    				loadingFragment.getLoadingAnimation().stop();
    				loadingFragment.getLoadingText().setOnClickListener(new LoginStartClickListener(this));
    				break;
    		}
    	} else {
			loadingFragment.getLoadingText().setText(R.string.error_occurred);
			if (getResources().getConfiguration().locale.getISO3Language().equals("por")) {
				loadingFragment.getLoadingText().setTextSize(14);
			} else if (getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
				loadingFragment.getLoadingText().setTextSize(13);
			} else {
				loadingFragment.getLoadingText().setTextSize(14);
			}
			loadingFragment.getLoadingIndicator().setVisibility(View.INVISIBLE);
			loadingFragment.getLoadingAnimation().stop();
			loadingFragment.getLoadingText().setOnClickListener(new LoginStopClickListener(this));
    	}
    }
    
	/**
	 * The login flow leaves this activity and returns through onActivityResult, which has to keep
	 * passing results to finishAuthentication for LoadingLoginCallback to be called.
	 */
	final void requestFacebookPermissions() {
		List<String> permissions = Arrays.asList("user_birthday", "user_photos", "user_about_me", "user_relationship_details");
		ParseFacebookUtils.logIn(permissions, this, new LoadingLoginCallback(this));
	}
	
	/**
	 * True as soon as any one of the six fields is missing, so a user with every field but
	 * profileImageUrl is still incomplete. matchMale and matchFemale are only checked for null, so
	 * a false flag passes.
	 */
	final boolean isProfileIncomplete(ParseUser currentUser) {
		return currentUser.getString("firstName") == null || currentUser.getDate("birthDate") == null || 
				currentUser.getString("gender") == null || currentUser.get("matchFemale") == null || 
				currentUser.get("matchMale") == null || currentUser.get("profileImageUrl") == null;
	}
	
	/**
	 * Show the dialog that allows the user to enable location. Shown when neither the GPS nor the
	 * network provider is enabled, or when location updates could not be requested.
	 */
    private void showGpsDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getResources().getString(R.string.enable_gps))
    		   .setCancelable(false)
    		   .setPositiveButton(getResources().getString(R.string.enable), new LocationSettingsClickListener(this))
    		   .setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogClickListener(this));
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Runs a ShowLoadingDialogRunnable on the UI thread.
     */
    final void showLoadingDialog() {
		// Can be called from a background thread, since the handler moves the work onto the UI
		// thread.
		handler.post(new ShowLoadingDialogRunnable(this));
    }
    
    /**
     * onUsersLoaded reads userLoader, so this field must stay set until the result arrives;
     * calling this again replaces the loader and the users it loaded.
     */
    final void startUserSearch() {
		userLoader = new RateUserLoader(getApplicationContext(), this, null);
		userLoader.setListener(this);
		userLoader.loadMore();
    }

	@Override
	public void onReady() {
		PushService.setDefaultPushCallback(this, HomeActivity.class);
		// Text size is only changed here for Portuguese and Italian; other languages keep the
		// layout's size.
		if (getResources().getConfiguration().locale.getISO3Language().equals("por")) {
			loadingFragment.getLoadingText().setTextSize(14);
		} else if (getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
			loadingFragment.getLoadingText().setTextSize(13);
		}
		// A last GPS fix wins over a network one; with neither, the map is not moved and
		// lastLocation stays null for now.
		if (locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER) != null) {
			showLocation(locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER), false);
		} else if (locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER) != null) {
			showLocation(locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER), false);
		}
		// With both providers off, no updates are requested and no timeout is scheduled; the
		// dialog is the only way forward.
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) && 
				!locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			showGpsDialog();
		} else {
			try {
				// Updates come at most every 1000 ms with no minimum distance, from both providers
				// into the same listener. requestLocationUpdates throws IllegalArgumentException
				// when a provider does not exist on the device, which leads to the same dialog.
				locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
				locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			} catch (IllegalArgumentException e) {
				showGpsDialog();
				return;
			}
			// After 20000 ms, that is 20 seconds, the Timer runs LocationTimeoutTask on its own
			// background thread, not the UI thread.
			new java.util.Timer().schedule( new LocationTimeoutTask(this), 20000);
		}
	}

	@Override
	public void onLocationSelected(final String locationName) {
		// The typed place name goes to GeocodeTask unchanged.
		new GeocodeTask(this).execute(locationName);
	}

	@Override
	public void onUsersLoaded(boolean success, String error) {
		// Only error decides what is sent: a null error attaches the loaded users as the
		// initialUsers extra, and any error starts HomeActivity without it; success is not read.
		// getUsers must return a Serializable object at runtime or the cast throws
		// ClassCastException.
		Intent intent = new Intent(this, HomeActivity.class);
		if (error == null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("initialUsers", (Serializable) userLoader.getUsers());
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, 1);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to finishAuthentication, which completes a pending Facebook login; a
		// result code of 9000 also closes this activity.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
		if (resultCode == 9000) {
			finish();
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_map);
		loadingFragment = new LoadingMapFragment();
		// The fragment is placed in android.R.id.content and commit runs asynchronously, so its
		// map and views are used only later, from onReady and the other callbacks.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, loadingFragment).commit();
		loginHelper = new FacebookProfileTask(this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationUpdateListener(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        com.a.a.a_2.a(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.a.a.a_2.a(this);
    }

}
