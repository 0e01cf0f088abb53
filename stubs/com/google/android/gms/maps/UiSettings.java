// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API v2, called under its
// ProGuard names): a(boolean) = setZoomControlsEnabled, b(boolean) = setMyLocationButtonEnabled. The
// blank map draws neither; the values are only kept.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	/**
	 * setZoomControlsEnabled
	 */
	public void a(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	/**
	 * setMyLocationButtonEnabled
	 */
	public void b(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
