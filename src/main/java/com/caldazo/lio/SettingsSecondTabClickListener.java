/*
 * Moves the settings pager to its second page, index 1, with a smooth scroll when the view is
 * clicked.
 */
package com.caldazo.lio;

import android.view.View;

class SettingsSecondTabClickListener implements View.OnClickListener { 
   
	final SettingsActivity settingsActivity;

	SettingsSecondTabClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		settingsActivity.pager.setCurrentItem(1, true);
	}

}
