package com.caldazo.lio;

import android.view.View;

/**
 * Shows the logging-in status and a running progress animation, then asks the activity for
 * Facebook permissions.
 */
class LoginStartClickListener implements android.view.View.OnClickListener {
	final LoadingMapActivity activity;
	
	LoginStartClickListener(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	@Override
	public void onClick(View view) {
		activity.loadingFragment.getStatusTextView().setText(R.string.logging_in);
		
		// Only Italian gets the smaller status text (13); Portuguese and every other language use
		// 14.
		if (activity.getResources().getConfiguration().locale.getISO3Language().equals("por")) {
			activity.loadingFragment.getStatusTextView().setTextSize(14);
		} else if (activity.getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
			activity.loadingFragment.getStatusTextView().setTextSize(13);
		} else {
			activity.loadingFragment.getStatusTextView().setTextSize(14);
		}
		
		activity.loadingFragment.getProgressView().setVisibility(View.VISIBLE);
		activity.loadingFragment.getProgressAnimation().start();
		
		activity.requestFacebookPermissions();
	}
}
