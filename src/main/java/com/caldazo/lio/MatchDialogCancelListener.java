/*
 * Calls a_2.b with a cancel label whenever the match dialog is cancelled.
 */
package com.caldazo.lio;

import android.content.DialogInterface;

class MatchDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final NewMatchDialogTask owner;
	
	MatchDialogCancelListener(NewMatchDialogTask owner) {
		this.owner = owner;
	}
	
	/*
	* Cancel listener for the match dialog
	*/
	@Override
	public void onCancel(DialogInterface dialog) {
		com.a.a.a_2.b("View matched dialog - cancel");
	}
	
}
