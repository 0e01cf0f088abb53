/*
 * Forwards a tap on the submit view straight to MessagesActivity.sendMessage, with no checks of
 * its own.
 */
package com.caldazo.lio;

import android.view.View;

class SubmitClickListener implements android.view.View.OnClickListener {
	final MessagesActivity activity;
	
	SubmitClickListener(MessagesActivity messagesActivity) {
		this.activity = messagesActivity;
	}

	@Override
	public void onClick(View v) {
		activity.sendMessage();            
	}
}
