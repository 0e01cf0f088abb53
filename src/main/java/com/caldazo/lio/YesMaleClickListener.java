/*
 * Tapping the yes-male image checks the male switch, so that MaleMatchCheckedListener stores and
 * logs the choice.
 */
package com.caldazo.lio;

import android.view.View;

class YesMaleClickListener implements android.view.View.OnClickListener {
	final MatchingSettingsFragment fragment;
	
	YesMaleClickListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.maleSwitch.setChecked(true);
	}
}
