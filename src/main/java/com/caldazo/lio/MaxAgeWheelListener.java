package com.caldazo.lio;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MaxAgeWheelListener implements OnWheelChangedListener {
	final MatchingSettingsFragment fragment;
	
	MaxAgeWheelListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	/**
	 * A maximum below the minimum pulls the minimum down to the same item. The second test only
	 * lets indices of 0 or more through.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		//We need to do our own wheel locking - wheels are not locked otherwise.
		//Code keeps the maximum age above or equal to the minimum age.
		if (newValue + 18 < fragment.minAgeWheel.getCurrentItem() + 18 &&
				newValue + 18 >= 18) {
			fragment.minAgeWheel.setCurrentItem(newValue);               
		}        
		
		fragment.maxAgeChanged = true;
	}
}
