/*
 * Moves the settings pager to its third page, index 2, with a smooth scroll when the view is
 * clicked.
 */
package com.caldazo.lio;

import android.view.View;

class SettingsThirdTabClickListener implements View.OnClickListener { 

	final SettingsActivity settingsActivity;

	SettingsThirdTabClickListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		settingsActivity.pager.setCurrentItem(2, true);
	}
}
