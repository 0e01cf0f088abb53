package com.caldazo.lio.models;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

class ProfileImageSaveCallback extends SaveCallback {
	final CurrentUser user;
	final ParseFile file;
	
	ProfileImageSaveCallback(CurrentUser user, ParseFile file) {
		this.user = user;
		this.file = file;
	}
	
	/**
	 * Writes both keys once the upload succeeded; getProfileImageUrl reads the second one.
	 */
	@Override
	public void done(ParseException exception) {
		if (exception != null) {
			return;
		}
		user.parseUser.put("profileImage", file);
		user.parseUser.put("profileImageUrl", file.getUrl());
	}

}
