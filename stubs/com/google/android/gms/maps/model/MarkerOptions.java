// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API v2): the
// marker's position only.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
