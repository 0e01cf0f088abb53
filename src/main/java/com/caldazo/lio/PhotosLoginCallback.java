package com.caldazo.lio;

import com.parse.bg;
import com.parse.eb;
import com.parse.u;

import java.util.HashMap;
import java.util.Map;

class PhotosLoginCallback extends u {
	
	final FacebookPhotosActivity activity;

	PhotosLoginCallback(FacebookPhotosActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * A login error is reported without retrying; success fetches the photos.
	 */
	@Override
	public void a(eb user, bg err) {
		if (err != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Facebook login error", err.getMessage());
			com.a.a.a_2.a("FB Photos reLogin  error", params);
		} else {
			
			activity.fetchPhotos();
		}
	}
	
}
