/*
 * Implements DisplayCallback: when a bitmap arrives it becomes the action bar icon of the given
 * MessagesActivity, wrapped using the activity's resources. onFailure leaves the icon as it was.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.caldazo.lio.cache.DisplayCallback;

class ActionBarIconCallback implements DisplayCallback {
	final MessagesActivity activity;
	
	ActionBarIconCallback(MessagesActivity messagesActivity) {
		this.activity = messagesActivity;
	}

	@Override
	public void onSuccess(Bitmap bitmap) {
		activity.getSupportActionBar().setIcon(new BitmapDrawable(activity.getResources(), bitmap));
	}

	@Override
	public void onFailure() {}
}
