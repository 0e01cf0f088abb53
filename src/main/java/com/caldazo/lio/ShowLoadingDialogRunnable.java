/*
 * Resets the loading fragment: it clears the text, stops the animation and hides the indicator,
 * then adds a LoadingDialogFragment that cannot be cancelled. commitAllowingStateLoss lets the add
 * go through after the activity has saved its state, where commit would throw
 * IllegalStateException.
 */
package com.caldazo.lio;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.caldazo.lio.ui.LoadingDialogFragment;

class ShowLoadingDialogRunnable implements Runnable {
	final LoadingMapActivity activity;
	
	ShowLoadingDialogRunnable(LoadingMapActivity loadingMapActivity) {
		this.activity = loadingMapActivity;
	}

	@Override
	public void run() {
		activity.loadingFragment.getLoadingText().setText("");
		activity.loadingFragment.getLoadingAnimation().stop();    
		activity.loadingFragment.getLoadingIndicator().setVisibility(View.INVISIBLE);     

		LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
		loadingDialogFragment.setCancelable(false);
		FragmentTransaction dialogTransaction = activity.getSupportFragmentManager().beginTransaction();
		dialogTransaction.add(loadingDialogFragment, null);
		dialogTransaction.commitAllowingStateLoss();
	}
}
