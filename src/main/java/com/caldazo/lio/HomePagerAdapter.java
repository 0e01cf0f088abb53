/*
 * Supplies the home pager's two pages. Both fragments are created once in the constructor and
 * stored on the activity; position 0 gives the rating fragment and any other position gives chats.
 */
package com.caldazo.lio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HomePagerAdapter extends FragmentPagerAdapter {
	
	final HomeActivity activity;
	
	public HomePagerAdapter(HomeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		activity.hotOrNotFragment = new HotOrNotFragment();
		activity.chatsFragment = new ChatsFragment();
	}
	
	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public Fragment getItem(int position) {
		return ((position == 0) ? activity.hotOrNotFragment : activity.chatsFragment);
	}
	
}
