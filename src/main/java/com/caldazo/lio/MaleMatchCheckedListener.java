/*
 * Keeps at least one gender selected in the matching settings. Turning male off while female is
 * also off forces the female switch on and records female-only matching on CurrentUser. Otherwise
 * the new male choice is stored and logged to analytics. Either way matchChanged is set, so
 * saveChanges requests a reload.
 */
package com.caldazo.lio;

import android.widget.CompoundButton;

import com.analytics.tracking.AnalyticsLogger;
import com.caldazo.lio.models.CurrentUser;

import java.util.HashMap;
import java.util.Map;

class MaleMatchCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	final MatchingSettingsFragment fragment;
	
	MaleMatchCheckedListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked && !fragment.femaleSwitch.isChecked()) {
			fragment.femaleSwitch.setChecked(true);
			
			CurrentUser.getInstance().setMatchFemale(true);
			CurrentUser.getInstance().setMatchMale(false);
		} else {
			CurrentUser.getInstance().setMatchMale(isChecked);
			
			Map<String, String> params = new HashMap<String, String>();
			if(isChecked) {
				params.put("set to", "on");
			} else {
				params.put("set to", "off");
			}
			AnalyticsLogger.logEvent("Match with male", params);
		}
		
		fragment.matchChanged = true;
	}  
}
