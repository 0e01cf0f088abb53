/*
 * Keeps at least one gender selected in the matching settings. Turning female off while male is
 * also off forces the male switch on and records male-only matching on CurrentUser. Otherwise the
 * new female choice is stored and logged to analytics. Either way matchChanged is set, so
 * saveChanges requests a reload.
 */
package com.caldazo.lio;

import android.widget.CompoundButton;

import com.analytics.tracking.AnalyticsLogger;
import com.caldazo.lio.models.CurrentUser;

import java.util.HashMap;
import java.util.Map;

class FemaleMatchCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final MatchingSettingsFragment fragment;
	
	FemaleMatchCheckedListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (!isChecked && !fragment.maleSwitch.isChecked()) {
			fragment.maleSwitch.setChecked(true);
			
			CurrentUser.getInstance().setMatchMale(true);
			CurrentUser.getInstance().setMatchFemale(false);
		} else {
			CurrentUser.getInstance().setMatchFemale(isChecked);
			
			Map<String, String> params = new HashMap<String, String>();
			if(isChecked) {
				params.put("set to", "on");
			} else {
				params.put("set to", "off");
			}
			AnalyticsLogger.logEvent("Match with female", params);
		}
		
		fragment.matchChanged = true;
	}   
}
