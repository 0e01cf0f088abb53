/*
 * Dialog button handler that cancels the dialog and then finishes the LoadingMapActivity, so the
 * button leaves the activity entirely.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final LoadingMapActivity activity;
	
	CancelDialogClickListener(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		
		activity.finish();
	}
}
