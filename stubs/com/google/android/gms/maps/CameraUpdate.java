// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API v2): a camera move
// made by CameraUpdateFactory, a new target or a new zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** The new camera target, or null when the zoom alone changes. */
	final LatLng target;
	/** The new zoom level, or NaN when the target alone changes. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
