/*
 * Keeps the three settings tab buttons in step with the pager. When a page is selected, its button
 * is marked selected and colored #45bfb7, and the other two are deselected and colored #cccccc.
 */
package com.caldazo.lio;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

class SettingsPageChangeListener implements ViewPager.OnPageChangeListener { 
    
	final SettingsActivity settingsActivity;

	SettingsPageChangeListener(SettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	/**
	 * Scroll progress is ignored; only the final selection changes the tabs.
	 */
	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {        	
		// Positions 0 and 1 map to the first and second tabs. Any other position, 2 or higher,
		// highlights the third.
		if(position == 0) {
			settingsActivity.firstTabButton.setSelected(true);
			settingsActivity.firstTabButton.setTextColor(Color.parseColor("#45bfb7"));
			settingsActivity.secondTabButton.setSelected(false);
			settingsActivity.secondTabButton.setTextColor(Color.parseColor("#cccccc"));
			settingsActivity.thirdTabButton.setSelected(false);
			settingsActivity.thirdTabButton.setTextColor(Color.parseColor("#cccccc"));			
		}
		else if(position == 1) {
			settingsActivity.firstTabButton.setSelected(false);
			settingsActivity.firstTabButton.setTextColor(Color.parseColor("#cccccc"));
			settingsActivity.secondTabButton.setSelected(true);
			settingsActivity.secondTabButton.setTextColor(Color.parseColor("#45bfb7"));
			settingsActivity.thirdTabButton.setSelected(false);
			settingsActivity.thirdTabButton.setTextColor(Color.parseColor("#cccccc"));			
		}
		else {
			// All three buttons are set on each selection, so no earlier highlight is left behind,
			// whatever page was shown before.
			settingsActivity.firstTabButton.setSelected(false);
			settingsActivity.firstTabButton.setTextColor(Color.parseColor("#cccccc"));
			settingsActivity.secondTabButton.setSelected(false);
			settingsActivity.secondTabButton.setTextColor(Color.parseColor("#cccccc"));
			settingsActivity.thirdTabButton.setSelected(true);
			settingsActivity.thirdTabButton.setTextColor(Color.parseColor("#45bfb7"));
		}            
	}            
}
