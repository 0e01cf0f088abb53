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
		activity.loadingFragment.getStatusText().setText(R.string.logging_in);
		// Italian gets 13 sp text and every other language gets 14. Portuguese is listed
		// separately but gets the same size.
		if (activity.getResources().getConfiguration().locale.getISO3Language().equals("por")) {
			activity.loadingFragment.getStatusText().setTextSize(14f);
		//Italian locale
		} else if (activity.getResources().getConfiguration().locale.getISO3Language().equals("ita")) {
			activity.loadingFragment.getStatusText().setTextSize(13f);
		} else {
			activity.loadingFragment.getStatusText().setTextSize(14f);
		}
		// Progress is shown before Facebook permissions are requested.
		activity.loadingFragment.getProgressView().setVisibility(View.VISIBLE);
		activity.loadingFragment.getProgressAnimation().start();
		activity.requestFacebookPermissions();
	}
	
}
