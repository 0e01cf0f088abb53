/*
 * Accepts a backend function result and ignores both the value and any error, so failures go
 * unreported.
 */
package com.caldazo.lio.models;

import com.parse.ParseException;
import com.parse.FunctionCallback;

class NoOpSaveCallback extends FunctionCallback<Object> {
	final CurrentUser user;
	
	NoOpSaveCallback(CurrentUser user) {
		this.user = user;
	}

	@Override
	public void done(Object result, ParseException exception) {

	}

}
