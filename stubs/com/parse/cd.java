/*
 * Stands in for the Parse Android SDK class ParseGeoPoint (ProGuard name cd).
 */
package com.parse;

public class cd {
	private final double latitude;
	private final double longitude;

	public cd(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** getLatitude */
	public double a() {
		return latitude;
	}

	/** getLongitude */
	public double b() {
		return longitude;
	}
}
