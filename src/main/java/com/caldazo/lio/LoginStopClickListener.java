/*
 * Same setup as LoginStartClickListener, except that the loading animation is stopped rather than
 * started. The indicator is still made visible and Facebook permissions are still requested.
 */
package com.caldazo.lio;

import android.view.View;

class LoginStopClickListener implements android.view.View.OnClickListener {
	final LoadingMapActivity activity;
	
	LoginStopClickListener(LoadingMapActivity loadingMapActivity) {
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
		activity.loadingFragment.getLoadingAnimation().stop();    
		
		activity.requestFacebookPermissions();
	}
}
