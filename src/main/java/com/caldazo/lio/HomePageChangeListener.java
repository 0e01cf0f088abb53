/*
 * Swaps action bar menu items while the home pager scrolls. Page 1 shows the back item and hides
 * chats, and any other page does the reverse.
 */
package com.caldazo.lio;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final HomeActivity activity;
	
	HomePageChangeListener(HomeActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	// position is the leftmost visible page during a scroll. As soon as a drag from page 1
    	// toward page 0 starts, position becomes 0 and chats returns.
    	if (position == 1) {
    		activity.hideMenuItem(R.id.menu_chats);
    		activity.showMenuItem(R.id.menu_back);
    	} else {
    		activity.hideMenuItem(R.id.menu_back);
    		activity.showMenuItem(R.id.menu_chats); 
    	}
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
