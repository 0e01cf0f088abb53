/*
 * Handles the result of a login attempt. On success it resumes the fetch named by fetchType on the
 * albums activity, and on failure it passes the error message to a_2.a.
 */
package com.caldazo.lio;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import java.util.HashMap;
import java.util.Map;

class AlbumsLoginCallback extends LogInCallback {
	
	final FacebookAlbumsActivity activity;
	/**
	 * This is fetchAlbums or fetchTagged; any other value makes a successful login do nothing.
	 */
	final String fetchType;
	
	AlbumsLoginCallback(FacebookAlbumsActivity activity, String fetchType) {
		super();
		this.activity = activity;
		this.fetchType = fetchType;
	}
	
	@Override
	public void done(ParseUser user, ParseException err) {
		// An error is checked first, so no fetch runs after a failed login.
		if (err != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Facebook login error", err.getMessage());
			com.a.a.a_2.a("FB Albums reLogin  error", params);
		} else if (fetchType.equals("fetchAlbums")) {
			activity.fetchAlbums();
		} else if (fetchType.equals("fetchTagged")) {
			activity.fetchTagged();
		}
	}
	
}
