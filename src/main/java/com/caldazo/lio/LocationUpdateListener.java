/*
 * Feeds location provider events into the loading activity. Each new fix is posted to the
 * activity's handler as a LocationFoundRunnable. When a provider is disabled or goes out of
 * service, updates stop and a last known fix is replayed, GPS first and then network.
 */
package com.caldazo.lio;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class LocationUpdateListener implements LocationListener {
	
	final LoadingMapActivity owner;
	
	LocationUpdateListener(LoadingMapActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Posting moves the work onto the handler's thread. This matters because the timeout task
		// calls this method from its Timer thread.
		owner.handler.post(new LocationFoundRunnable(this, location));
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Updates stop before the fallback. Unlike the one-hour limit in the timeout task, this
		// fallback accepts a last known fix of any age.
		owner.locationManager.removeUpdates(this);
		if (owner.locationManager.getLastKnownLocation("gps") != null) {
			// The fallback goes through owner.locationListener, so it runs whichever listener the
			// activity currently holds.
			owner.locationListener.onLocationChanged(owner.locationManager.getLastKnownLocation("gps"));
		} else if (owner.locationManager.getLastKnownLocation("network") != null) {
			owner.locationListener.onLocationChanged(owner.locationManager.getLastKnownLocation("network"));
		} else {
			// With no last known fix from either provider, only an error is logged here. If loaded
			// stays false, the timeout task can still show the enter-location dialog.
			Log.e(LoadingMapActivity.class.getSimpleName(), "Dunno what to do...");
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		owner.onReady();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only a provider out of service stops the updates, and then a fallback fix is used.
		if (status == LocationProvider.OUT_OF_SERVICE) {
			owner.locationManager.removeUpdates(this);
			if (owner.locationManager.getLastKnownLocation("gps") != null) {
				owner.locationListener.onLocationChanged(owner.locationManager.getLastKnownLocation("gps"));
			} else if (owner.locationManager.getLastKnownLocation("network") != null) {
				owner.locationListener.onLocationChanged(owner.locationManager.getLastKnownLocation("network"));
			} else {
				Log.e(LoadingMapActivity.class.getSimpleName(), "Dunno what to do...");
			}
		}
	}
	
}
