/*
 * Stands in for the Parse Android SDK class ParseGeoPoint.
 */
package com.parse;

public class ParseGeoPoint {
	private final double latitude;
	private final double longitude;

	public ParseGeoPoint(double latitude, double longitude) {
		// No range check, unlike the Parse SDK, which rejects latitudes and longitudes out of
		// range.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
