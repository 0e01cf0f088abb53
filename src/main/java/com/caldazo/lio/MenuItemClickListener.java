/*
 * Forwards clicks on a custom menu item view to the activity's onOptionsItemSelected with the
 * stored item, as a plain menu selection would.
 */
package com.caldazo.lio;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

class MenuItemClickListener implements View.OnClickListener {
	
	final HomeActivity activity;
	final MenuItem item;
	
	MenuItemClickListener(HomeActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(View view) {
		activity.onOptionsItemSelected(item);
	}
	
}
