package com.caldazo.lio.models;

import com.parse.bg;
import com.parse.bt;
import com.parse.gv;

import java.util.List;

class AdditionalImageSaveCallback extends gv {
	final CurrentUser user;
	final int index;
	final bt file;
	
	AdditionalImageSaveCallback(CurrentUser user, int index, bt file) {
		this.user = user;
		this.index = index;
		this.file = file;
	}
	
	@Override
	public void a(bg arg0) {
		// A failed upload leaves the user's images as they were.
		if (arg0 != null) {
			return;
		}
		// An index inside the current list inserts there and shifts later images, e.g. size 3 and
		// index 2 give size 4. A later index, or no list, goes to b instead. A negative index
		// throws.
		if ((List<bt>)user.parseUser.k("additionalImages") != null
				&& index <= user.parseUser.k("additionalImages").size() - 1) {
			List<bt> additionalImages = user.parseUser.k("additionalImages");
			additionalImages.add(index, file);
			user.parseUser.a("additionalImages", (Object) additionalImages);
		} else {
			user.parseUser.b("additionalImages", file);
		}	
	}

}
