/*
 * Moves the settings pager to page 0 with a smooth scroll when the first tab is clicked.
 */
package com.caldazo.lio;

import android.view.View;

class SettingsFirstTabClickListener implements View.OnClickListener { 
    
	final SettingsActivity settingsActivity;

	SettingsFirstTabClickListener(SettingsActivity settingsActivity) {
	      this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		settingsActivity.pager.setCurrentItem(0, true);
	}

}
