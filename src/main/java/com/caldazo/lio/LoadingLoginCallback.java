/*
 * Completes login on the loading screen. On success it links the installation to the user and
 * fills default profile data, then either runs loginHelper or saves the user and starts the user
 * search.
 */
package com.caldazo.lio;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import java.util.HashMap;
import java.util.Map;

class LoadingLoginCallback extends LogInCallback {
	
	final LoadingMapActivity activity;
	
	LoadingLoginCallback(LoadingMapActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void done(ParseUser user, ParseException err) {
		// A null user with a null error does nothing and leaves the loading screen as it is.
		if (user == null) {
			if (err != null) { 
				Map<String, String> params = new HashMap<String, String>();
				params.put("Facebook login error", err.getMessage());
				com.a.a.a_2.a("Login error", params);
				activity.showError(err);
			}
		} else {
			// The installation gets userId only when the user has an object id. saveEventually
			// lets that save complete later.
			if (user.getObjectId() != null) {
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put("userId", user.getObjectId());
				installation.saveEventually();
			}
			// setDefaultProfile runs before the completeness check, so any defaults it writes
			// count toward that check.
			activity.setDefaultProfile(user);
			boolean isProfileIncomplete = activity.isProfileIncomplete(user);
			// If isNew() is true or the profile is incomplete, the user goes through loginHelper.
			// Otherwise saveEventually() is called and the user search starts directly.
			if (user.isNew() || isProfileIncomplete) {
				activity.loginHelper.execute(user);
			} else {
				user.saveEventually();
				activity.startUserSearch();
			}
		}
	}
	
}
