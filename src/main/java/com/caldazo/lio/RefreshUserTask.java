package com.caldazo.lio;

import android.os.AsyncTask;

import com.caldazo.lio.models.CurrentUser;
import com.parse.ParseException;

class RefreshUserTask extends AsyncTask<String, Void, String> {
	
	final HotOrNotFragment owner;
	
	RefreshUserTask(HotOrNotFragment fragment) {
		super();
		this.owner = fragment;
	}

	/**
	 * Runs off the UI thread. A ParseException thrown by refresh() is only printed, and the task always
	 * returns null.
	 */
	protected String refreshUser(String... args) {
		try {
			CurrentUser.getInstance().getParseUser().refresh();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String doInBackground(String... args) {
		return refreshUser(args);
	}
}
