package com.caldazo.lio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.caldazo.lio.R;

/**
 * Asks for a place name when no location fix arrived. The host activity must implement
 * LocationCallback; the OK button passes the typed text to it.
 */
public class LoadingDialogFragment extends DialogFragment {
	/**
	 * The host activity, set when the fragment is attached.
	 */
	public LocationCallback locationCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		locationCallback = (LocationCallback) activity;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_location, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Enter your location");
		builder.setView(layout);
		// The only button; whether the dialog can be cancelled is left to the caller.
		builder.setPositiveButton(android.R.string.ok, new LocationDialogClickListener(this, layout));
		return builder.create();
	}
}
