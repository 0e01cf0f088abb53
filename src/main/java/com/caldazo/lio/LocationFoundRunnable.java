/*
 * Posted to the loading activity's handler when a location fix arrives. It marks loading as done,
 * stops location updates, changes the text, shows the location and requests Facebook permissions.
 */
package com.caldazo.lio;

import android.location.Location;

class LocationFoundRunnable implements Runnable {
	
	final LocationUpdateListener listener;
	final Location location;
	
	LocationFoundRunnable(LocationUpdateListener listener, Location location) {
		this.listener = listener;
		this.location = location;
	}
	
	@Override
	public void run() {
		// Because loaded is set first, the timeout task does nothing if it fires later.
		listener.owner.loaded = true;
		listener.owner.locationManager.removeUpdates(listener.owner.locationListener);
		listener.owner.loadingFragment.getLoadingText().setText(R.string.finding_potential_matches);
		listener.owner.showLocation(location, true);
		listener.owner.requestFacebookPermissions();
	}
	
}
