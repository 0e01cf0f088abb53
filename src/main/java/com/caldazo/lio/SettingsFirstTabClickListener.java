package com.caldazo.lio;

import android.view.View;

class SettingsFirstTabClickListener implements View.OnClickListener { 
    
	final SettingsActivity settingsFragment;

	SettingsFirstTabClickListener(SettingsActivity settingsFragment) {
	      this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(View v) {
		// Page index 0 is the position SettingsPageChangeListener treats as the first tab.
		settingsFragment.pager.setCurrentItem(0, true);
	}

}
