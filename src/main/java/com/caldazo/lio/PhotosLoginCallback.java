/*
 * Handles a repeated login for the photos screen. On success it calls fetchPhotos; on failure it
 * passes the error message to a_2.a under a reLogin error label and fetches nothing.
 */
package com.caldazo.lio;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.LogInCallback;

import java.util.HashMap;
import java.util.Map;

class PhotosLoginCallback extends LogInCallback {
	
	final FacebookPhotosActivity activity;

	PhotosLoginCallback(FacebookPhotosActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void done(ParseUser user, ParseException err) {
		if (err != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Facebook login error", err.getMessage());
			com.a.a.a_2.a("FB Photos reLogin  error", params);
		} else {
			
			activity.fetchPhotos();
		}
	}
	
}
