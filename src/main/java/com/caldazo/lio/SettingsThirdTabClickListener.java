package com.caldazo.lio;

import android.view.View;

class SettingsThirdTabClickListener implements View.OnClickListener { 

	final SettingsActivity settingsFragment;

	SettingsThirdTabClickListener(SettingsActivity settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(View v) {
		// Page index 2 is the position SettingsPageChangeListener treats as the third tab.
		settingsFragment.pager.setCurrentItem(2, true);
	}
}
