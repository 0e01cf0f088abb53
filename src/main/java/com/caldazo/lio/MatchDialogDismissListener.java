/*
 * Calls a_2.b with a dismiss label whenever the match dialog is dismissed, which on Android also
 * follows a cancel.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class MatchDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final NewMatchDialogTask owner;
	
	MatchDialogDismissListener(NewMatchDialogTask owner) {
		this.owner = owner;
	}
	
	/*
	* Dismiss listener for the match dialog
	*/
	@Override
	public void onDismiss(DialogInterface dialog) {
		com.a.a.a_2.b("View matched dialog - dismiss");
	}
	
}
