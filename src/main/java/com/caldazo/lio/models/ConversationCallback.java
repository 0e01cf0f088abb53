/*
 * Handles the backend's answer to a conversation lookup. Errors are printed. A result carrying a
 * conversation_id is handed to uploadRatings, so the fragment must be a HotOrNotFragment, and a
 * result without one does nothing.
 */
package com.caldazo.lio.models;

import android.support.v4.app.Fragment;

import com.caldazo.lio.HotOrNotFragment;
import com.parse.ParseException;
import com.parse.FunctionCallback;

import java.util.HashMap;

class ConversationCallback extends FunctionCallback<HashMap<String, Object>> {
	final CurrentUser user;
	final Fragment fragment;
	
	ConversationCallback(CurrentUser user, Fragment fragment) {
		this.user = user;
		this.fragment = fragment;
	}

	@Override
	public void done(HashMap<String, Object> result, ParseException exception) {
		 if (exception != null) {
			 exception.printStackTrace();
		 }
		 else if (result.get("conversation_id") != null) {
			 ((HotOrNotFragment)fragment).uploadRatings(result);
		 }
	}
}
