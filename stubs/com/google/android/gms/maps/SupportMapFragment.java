// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API v2, a
// renderer): a support-v4 Fragment whose view is blank; getMap() gives the fragment's one GoogleMap,
// which keeps what it is told (see GoogleMap).
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout blank = new FrameLayout(getActivity());
		blank.setBackgroundColor(Color.rgb(229, 227, 223));
		return blank;
	}

	/**
	 * @return the map; the same object for the fragment's whole life, available at any time
	 */
	public final GoogleMap getMap() {
		// The Maps API's getMap can give null before the map view is made or without Play
		// services.
		return map;
	}
}
