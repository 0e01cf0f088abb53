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
	public void done(ParseException exception) {
		// A failed upload leaves the user's images as they were.
		if (exception != null) {
			return;
		}
		// An index inside the current list inserts there and shifts later images, e.g. size 3 and
		// index 2 give size 4. A later index, or no list, is appended instead. A negative index
		// throws.
		if (user.parseUser.getList("additionalImages") != null
				&& index <= user.parseUser.getList("additionalImages").size() - 1) {
			List<ParseFile> additionalImages = user.parseUser.getList("additionalImages");
			additionalImages.add(index, file);
			user.parseUser.put("additionalImages", additionalImages);
		} else {
			user.parseUser.add("additionalImages", file);
		}	
	}

}
