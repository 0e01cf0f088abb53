// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API v2, a renderer). Nothing
// is drawn: the map keeps the camera target, zoom and markers it is given, for tests to read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;
	private float zoom = 2f;

	GoogleMap() {
	}

	/**
	 * Applies the update at once (there is no animation).
	 */
	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Returns nothing, where the Maps API returns the Marker it draws.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	/**
	 * @return the camera's target, or null while the camera has not been moved
	 */
	public LatLng getCameraTarget() {
		// Not in the Maps API, which gives the camera through getCameraPosition.
		return cameraTarget;
	}

	/**
	 * @return the camera's zoom level (2 until a zoom update)
	 */
	public float getZoom() {
		return zoom;
	}

	/**
	 * @return the markers added so far, in order
	 */
	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}
}
