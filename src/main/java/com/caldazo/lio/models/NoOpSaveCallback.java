package com.caldazo.lio.models;

import com.parse.bg;
import com.parse.g;

/**
 * Ignores both the result and the error; user is never read.
 */
class NoOpSaveCallback extends g<Object> {
	final CurrentUser user;
	
	NoOpSaveCallback(CurrentUser user) {
		this.user = user;
	}

	@Override
	public void a(Object arg0, bg arg1) {

	}

}
