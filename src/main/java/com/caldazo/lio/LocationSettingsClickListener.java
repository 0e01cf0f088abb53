/*
 * Dialog button handler that finishes LoadingMapActivity and opens the system location source
 * settings screen.
 */
package com.caldazo.lio;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements android.content.DialogInterface.OnClickListener {
	final LoadingMapActivity activity;
	
	LocationSettingsClickListener(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
