/*
 * Begins login from a button tap. It shows the logging-in text on the loading fragment and sizes
 * that text by device language. It then shows the indicator, starts its animation and asks the
 * activity for Facebook permissions.
 */
package com.caldazo.lio;

import android.view.View;

class LoginStartClickListener implements android.view.View.OnClickListener {
	final LoadingMapActivity activity;
	
	LoginStartClickListener(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	@Override
	public void onClick(View view) {
		activity.loadingFragment.getLoadingText().setText(R.string.logging_in);
		
		// Only the ISO3 code ita gets size 13; every other language, por included, gets 14.
		if (activity.getResources().getConfiguration().locale.getISO3Language().equals("por")) {
			activity.loadingFragment.getLoadingText().setTextSize(14);
		} else if (activity.getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
			activity.loadingFragment.getLoadingText().setTextSize(13);
		} else {
			activity.loadingFragment.getLoadingText().setTextSize(14);
		}
		
		activity.loadingFragment.getLoadingIndicator().setVisibility(View.VISIBLE);
		activity.loadingFragment.getLoadingAnimation().start();
		
		activity.requestFacebookPermissions();
	}
}
