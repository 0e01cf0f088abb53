/*
 * A login fragment that inflates the layout whose resource id it was given, keeps that layout's
 * context and the Facebook login button, and wires the button to a LoginButtonClickListener.
 */
package com.caldazo.lio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

public class LoginFragment extends SherlockFragment {

	Context context;
	Button facebookButton;
	public  int        layoutResId;

	/**
	 * With this constructor layoutResId stays 0 until it is assigned through the public field, and
	 * onCreateView relies on it.
	 */
	public LoginFragment(){}

	public LoginFragment(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout's root must be a RelativeLayout, or this cast throws.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(layoutResId, container, false);

		context = layout.getContext();

		// load the Facebook login button
		facebookButton = (Button) layout.findViewById(R.id.button_facebook_login);

		facebookButton.setOnClickListener(new LoginButtonClickListener(this));

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
