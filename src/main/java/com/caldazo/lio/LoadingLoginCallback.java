package com.caldazo.lio;

import com.parse.bg;
import com.parse.cg;
import com.parse.eb;
import com.parse.u;

import java.util.HashMap;
import java.util.Map;

class LoadingLoginCallback extends u {
	
	final LoadingMapActivity activity;
	
	LoadingLoginCallback(LoadingMapActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void a(eb user, bg err) {
		// A null user with no error does nothing.
		if (user == null) {
			if (err != null) { 
				Map<String, String> params = new HashMap<String, String>();
				params.put("Facebook login error", err.getMessage());
				com.a.a.a_2.a("Login error", params);
				activity.showError(err);
			}
		} else {
			if (user.t() != null) {
				cg pi = cg.c();
				pi.a("userId", (Object) user.t());
				pi.z();
			}
			// Defaults are applied before the completeness check, so they count toward a complete
			// profile.
			activity.setDefaultProfile(user);
			boolean isProfileIncomplete = activity.isProfileIncomplete(user);
			// If E() is true or the profile is incomplete, the user goes through loginHelper.
			// Otherwise z() is called and the user search starts directly.
			if (user.E() || isProfileIncomplete) {
				activity.loginHelper.execute(user);
			} else {
				user.z();
				activity.startUserSearch();
			}
		}
	}
	
}
