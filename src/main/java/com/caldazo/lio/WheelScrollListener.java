/*
 * Tracks the distance wheel. While it scrolls, the absolute number of cells scrolled is shown with
 * a miles or km label chosen by locale. When scrolling finishes, that same count is stored as the
 * match distance, and matchChanged and distanceChanged are set for saveChanges.
 */
package com.caldazo.lio;

import com.caldazo.lio.models.CurrentUser;

import it.sephiroth.android.wheel.view.Wheel;

class WheelScrollListener implements Wheel.OnScrollListener {
	final MatchingSettingsFragment fragment;
	
	WheelScrollListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	@Override
	public void onScroll(Wheel wheel, float scrollOffset, int cellsScrolled) {
		String distance;
		// Direction does not matter: -7 cells and 7 cells both show 7.
		if(cellsScrolled < 0) {
			int absValueDistance = -cellsScrolled;       
			distance = Integer.toString(absValueDistance);
		} else {
			distance = Integer.toString(cellsScrolled);
		}
		if(fragment.getActivity().getResources().getConfiguration().locale.toString().equals("en_US")) {
			fragment.distanceText.setText(distance + " " + fragment.getResources().getString(R.string.miles));
		} else {
			fragment.distanceText.setText(distance + " " + fragment.getResources().getString(R.string.km));
		}
	}

	@Override
	public void onScrollStarted(Wheel wheel, float scrollOffset, int cellsScrolled) {

	}

	@Override
	public void onScrollFinished(Wheel wheel, float scrollOffset, int cellsScrolled) {
		if(cellsScrolled < 0) {
			//invert
			int absValueDistance = -cellsScrolled;
			CurrentUser.getInstance().setMatchDistance(absValueDistance);
		} else {
			CurrentUser.getInstance().setMatchDistance(cellsScrolled);
		}

		fragment.matchChanged = true;
		fragment.distanceChanged = true;
	}
}
