package com.caldazo.lio;

import android.view.View;

class SettingsSecondTabClickListener implements View.OnClickListener { 
   
	final SettingsActivity settingsFragment;

	SettingsSecondTabClickListener(SettingsActivity settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(View v) {
		// Page index 1 is the position SettingsPageChangeListener treats as the second tab.
		settingsFragment.pager.setCurrentItem(1, true);
	}

}
