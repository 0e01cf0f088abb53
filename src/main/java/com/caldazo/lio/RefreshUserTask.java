package com.caldazo.lio;

import android.os.AsyncTask;

import com.caldazo.lio.models.CurrentUser;
import com.parse.bg;

class RefreshUserTask extends AsyncTask<String, Void, String> {
	
	final HotOrNotFragment owner;
	
	RefreshUserTask(HotOrNotFragment fragment) {
		super();
		this.owner = fragment;
	}

	/**
	 * Runs off the UI thread. A bg thrown by p() is only printed, and the task always returns
	 * null.
	 */
	protected String refreshUser(String... args) {
		try {
			CurrentUser.getInstance().getParseUser().p();
		} catch (bg e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String doInBackground(String... args) {
		return refreshUser(args);
	}
}
