/*
 * On a click, starts the loading map screen with request code 1 from the login fragment's
 * activity, then finishes that activity.
 */
package com.caldazo.lio;

import android.content.Intent;
import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {

	final LoginFragment loginFragment;
	
	
	LoginButtonClickListener(LoginFragment fragment) {
		loginFragment = fragment;
	}
	
	@Override
	public void onClick(View button){

		Intent intent = new Intent(loginFragment.getActivity(), LoadingMapActivity.class);
		loginFragment.getActivity().startActivityForResult(intent, 1);
		loginFragment.getActivity().finish();
	}
}
