/*
 * Tapping the no-female image unchecks the female switch, which lets FemaleMatchCheckedListener
 * apply its rule that one gender stays selected.
 */
package com.caldazo.lio;

import android.view.View;

class NoFemaleClickListener implements android.view.View.OnClickListener {
	final MatchingSettingsFragment fragment;
	
	NoFemaleClickListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.femaleSwitch.setChecked(false);
	}
}
