package com.caldazo.lio.models;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import java.util.List;

class AdditionalImageSaveCallback extends SaveCallback {
	final CurrentUser user;
	final int index;
	final ParseFile file;
	
	AdditionalImageSaveCallback(CurrentUser user, int index, ParseFile file) {
		this.user = user;
		this.index = index;
		this.file = file;
	}
	
	@Override
	public void done(ParseException arg0) {
		// A failed upload leaves the user's images as they were.
		if (arg0 != null) {
			return;
		}
		// An index inside the current list inserts there and shifts later images, e.g. size 3 and
		// index 2 give size 4. A later index, or no list, goes to b instead. A negative index
		// throws.
		if ((List<ParseFile>)user.parseUser.getList("additionalImages") != null
				&& index <= user.parseUser.getList("additionalImages").size() - 1) {
			List<ParseFile> additionalImages = user.parseUser.getList("additionalImages");
			additionalImages.add(index, file);
			user.parseUser.put("additionalImages", (Object) additionalImages);
		} else {
			user.parseUser.add("additionalImages", file);
		}	
	}

}
