package com.caldazo.lio.models;

import com.parse.bg;
import com.parse.bt;
import com.parse.gv;

class ProfileImageSaveCallback extends gv {
	final CurrentUser user;
	final bt file;
	
	ProfileImageSaveCallback(CurrentUser user, bt file) {
		this.user = user;
		this.file = file;
	}
	
	/**
	 * Writes both keys once the upload succeeded; getProfileImageUrl reads the second one.
	 */
	@Override
	public void a(bg arg0) {
		if (arg0 != null) {
			return;
		}
		user.parseUser.a("profileImage", file);
		user.parseUser.a("profileImageUrl", (Object) file.g());
	}

}
