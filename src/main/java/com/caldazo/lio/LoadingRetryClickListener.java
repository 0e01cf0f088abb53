/*
 * Restarts login from the loading screen's retry control. It resets the loading text and its size,
 * shows and starts the loading indicator, and then requests Facebook permissions again.
 */
package com.caldazo.lio;

import android.view.View;

class LoadingRetryClickListener implements View.OnClickListener {
	
	final LoadingMapActivity activity;
	
	LoadingRetryClickListener(LoadingMapActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadingFragment.getLoadingText().setText(R.string.logging_in);
		// Text size follows the locale's three-letter language code: Italian gets 13sp, and
		// Portuguese and all other languages get 14sp.
		if (activity.getResources().getConfiguration().locale.getISO3Language().equals("por")) {
			activity.loadingFragment.getLoadingText().setTextSize(14f);
		//Italian locale
		} else if (activity.getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
			activity.loadingFragment.getLoadingText().setTextSize(13f);
		} else {
			activity.loadingFragment.getLoadingText().setTextSize(14f);
		}
		activity.loadingFragment.getLoadingIndicator().setVisibility(View.VISIBLE);
		activity.loadingFragment.getLoadingAnimation().start();
		// Permissions are requested last, after the indicator is already visible.
		activity.requestFacebookPermissions();
	}
	
}
