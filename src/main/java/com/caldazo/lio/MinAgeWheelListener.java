package com.caldazo.lio;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MinAgeWheelListener implements OnWheelChangedListener {
	final MatchingSettingsFragment fragment;
	
	MinAgeWheelListener(MatchingSettingsFragment matchingSettingsFragment) {
		this.fragment = matchingSettingsFragment;
	}

	/**
	 * Both wheels use the same +18 offset, so comparing indices is enough. A minimum above the
	 * maximum pulls the maximum up to the same item.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		//We need to do our own wheel locking - wheels are not locked otherwise.
		//code to keep the minimum age below or equal to the maximum age. 
		if (newValue + 18 > fragment.maxAgeWheel.getCurrentItem() + 18) {
			fragment.maxAgeWheel.setCurrentItem(newValue);
		}
		
		fragment.minAgeChanged = true;
	}
}
