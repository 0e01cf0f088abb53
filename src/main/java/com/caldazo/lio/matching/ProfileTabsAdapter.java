/*
 * Supplies three settings pages to a pager: profile, matching and notifications. Tab titles come
 * from the same array that sets the page count.
 */
package com.caldazo.lio.matching;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.caldazo.lio.MatchingSettingsFragment;
import com.caldazo.lio.NotificationSettingsFragment;
import com.caldazo.lio.ProfileSettingsFragment;

public class ProfileTabsAdapter extends FragmentPagerAdapter {
	protected static final String[] titles = { "Profile", "Matching", "Notifications" };
	/**
	 * Taken from titles.length, so it is 3 and stays in step with the titles.
	 */
	private int pageCount = titles.length;

	public ProfileTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return this.pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		SherlockFragment thisFragment = null;
		
		// Positions outside 0 to 2 leave the fragment null.
		switch (position) {
		case 0:
			thisFragment = new ProfileSettingsFragment();
			break;
		case 1:
			thisFragment = new MatchingSettingsFragment();
			break;
		case 2:
			thisFragment = new NotificationSettingsFragment();
			break;
		}

		return thisFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
