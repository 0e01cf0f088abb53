package com.caldazo.lio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Added after the status text is filled in, so only the user's edits mark the status changed;
 * the fragment saves it when it pauses.
 */
class StatusTextWatcher implements TextWatcher {
	final ProfileSettingsFragment fragment;
	
	StatusTextWatcher(ProfileSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		fragment.statusChanged = true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
