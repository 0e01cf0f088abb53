/*
 * Handles taps on the chats menu view. It clears the shared static unread badge count to zero,
 * then passes the stored menu item to the activity's onOptionsItemSelected.
 */
package com.caldazo.lio;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

class MenuChatsClickListener implements View.OnClickListener {
	
	final HomeActivity activity;
	final MenuItem item;
	
	MenuChatsClickListener(HomeActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		HomeActivity.unreadBadge.setUnreadCount(0);
		activity.onOptionsItemSelected(item);
	}
	
}
