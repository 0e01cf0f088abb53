/*
 * Closes the match dialog when the keep-playing control is tapped, then calls a_2.a with a label
 * for that tap.
 */
package com.caldazo.lio;

import android.app.Dialog;
import android.view.View;

import com.a.a.a_2;

class KeepPlayingClickListener implements View.OnClickListener {
	
	final NewMatchDialogTask owner;
	final Dialog dialog;
	
	KeepPlayingClickListener(NewMatchDialogTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
    	a_2.a("Tapped keep playing");
	}
	
}
