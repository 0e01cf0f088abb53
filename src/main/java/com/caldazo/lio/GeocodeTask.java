/*
 * Turns a location string into an Address with coordinates, then moves the LoadingMapActivity map
 * there. onPreExecute shows the loading indicator, doInBackground calls geocodeAddress, and
 * onPostExecute passes the result to showLocation. geocodeAddress first asks the platform Geocoder
 * for one match. If that throws IOException or finds nothing, it queries the Google geocoding web
 * service over HTTP and builds an Address from the first result. The failures handled on either
 * path leave the result null.
 */
package com.caldazo.lio;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import com.analytics.tracking.AnalyticsLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GeocodeTask extends AsyncTask<String, Void, Address> {
	final LoadingMapActivity activity;
	
	GeocodeTask(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}
	
	public Address geocodeAddress(String... params) {
		Geocoder geocoder = new Geocoder(activity);
		Address address = null;

		try {
			// maxResults is 1. A null or empty list is turned into an IOException so that it
			// reaches the same HTTP fallback as a geocoder failure.
			List<Address> results = geocoder.getFromLocationName(params[0], 1);

			if (results == null || results.size() == 0) {
				AnalyticsLogger.log("Couldn't find location via geocoder");
				throw new IOException();
			} else {
				address = results.get(0);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
			AnalyticsLogger.log("IOException in geocoder finding location. Use geocoder http api");

			HttpClient httpclient = new DefaultHttpClient();

			// construct query URL
			String url;

			try {
				// The location string is URL-encoded as UTF-8 so that spaces and commas survive in
				// the query.
				url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(params[0], "UTF-8") + "&sensor=false";
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			}

			HttpGet httpget = new HttpGet(url);

			// send query
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpget);
				StatusLine status = response.getStatusLine();

				// Only a 200 response is parsed. For any other status the body stream is closed
				// and an IOException with the reason phrase is thrown; the catch below absorbs it,
				// leaving address null.
				if (status.getStatusCode() == HttpStatus.SC_OK) {
					// process result
					HttpEntity entity = response.getEntity();
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					entity.writeTo(byteArrayOutputStream);
					byteArrayOutputStream.close();
					String result = byteArrayOutputStream.toString();

					// parse json result
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONArray results = json.getJSONArray("results");

						if (results == null || results.length() == 0) {
							AnalyticsLogger.log("Couldn't find location via geocoder (http)");
						} else {
							// The path results[0].geometry.location must exist; a missing key
							// throws a JSONException, which is caught and leaves address null.
							JSONObject latLngObject = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");

							Double lat = latLngObject.getDouble("lat");
							Double lng = latLngObject.getDouble("lng");

							// Only latitude and longitude are set, which are the only fields
							// showLocation reads.
							address = new Address(Locale.getDefault());
							address.setLatitude(lat);
							address.setLongitude(lng);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					response.getEntity().getContent().close();
					throw new IOException(status.getReasonPhrase());
				}
			} catch (ClientProtocolException e1) {

			} catch (IOException e1) {

			}
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
			AnalyticsLogger.log("IllegalArgumentException in geocoder finding location");
		}

		return address;
	}
	
	/**
	 * A null address hands over to showLoadingDialog. Otherwise the map moves to the coordinates and
	 * the login continues.
	 */
	public void showLocation(Address address) {

		if (address == null) {
			activity.showLoadingDialog();
		} else {
			activity.loadingFragment.getLoadingText().setText(R.string.finding_potential_matches);
			activity.moveMapTo(address.getLatitude(), address.getLongitude(), true);
			activity.requestFacebookPermissions();
		}
	}
	
	@Override
	protected Address doInBackground(String... params) {
		return geocodeAddress(params);
	}

	@Override
	protected void onPostExecute(Address result) {
		showLocation(result);
	}
	
	@Override
	protected void onPreExecute() {	
		// Runs on the main thread before doInBackground, so the indicator and the
		// determining-location text stay visible while geocoding runs.
		activity.loadingFragment.getLoadingAnimation().start();
		activity.loadingFragment.getLoadingIndicator().setVisibility(View.VISIBLE);
		activity.loadingFragment.getLoadingText().setVisibility(View.VISIBLE);
		
		activity.loadingFragment.getLoadingText().setText(R.string.determining_location);
	}
}
