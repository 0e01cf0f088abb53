/*
 * Refreshes the chats button icon after the unread count changes. The background step computes
 * nothing. On the UI thread, the blue selector is chosen when the provider's count is above zero,
 * otherwise the plain one.
 */
package com.caldazo.lio.menu;

import android.os.AsyncTask;

import com.caldazo.lio.R;

class UpdateBadgeTask extends AsyncTask<String, String, String> {
	final ChatsActionProvider provider;
	
	UpdateBadgeTask(ChatsActionProvider provider) {
		this.provider = provider;
	}
	
	protected String computeBadge(String... strings) {
		return null;
	}

	protected void applyBadge(String result) {
		if (provider.unreadCount > 0) {
			provider.button.setImageResource(R.drawable.chat_blue_button_selector);
		} else {
			provider.button.setImageResource(R.drawable.chat_button_selector);
		}
	}
	
    protected String doInBackground(String... strings) {
    	return computeBadge(strings);
    }

    protected void onPostExecute(String text) {
    	applyBadge(text);
    }
}
