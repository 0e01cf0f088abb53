/*
 * Tapping the no-male image unchecks the male switch, which lets MaleMatchCheckedListener apply
 * its rule that one gender stays selected.
 */
package com.caldazo.lio;

import android.view.View;

class NoMaleClickListener implements android.view.View.OnClickListener {
	final MatchingSettingsFragment fragment;
	
	NoMaleClickListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.maleSwitch.setChecked(false);
	}
}
