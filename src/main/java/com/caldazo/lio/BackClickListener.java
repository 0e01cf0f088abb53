/*
 * Finishes the photos activity on click, so the user leaves that screen.
 */
package com.caldazo.lio;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final FacebookPhotosActivity activity;
	
	BackClickListener(FacebookPhotosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	activity.finish();
	}
	
}
