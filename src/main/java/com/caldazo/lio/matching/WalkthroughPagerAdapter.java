/*
 * Serves four walkthrough pages, each a LoginFragment with its own layout. All four are made once
 * in the constructor, so getItem returns the same instance for a position every time. The count is
 * the array length.
 */
package com.caldazo.lio.matching;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldazo.lio.LoginFragment;
import com.caldazo.lio.R;

public class WalkthroughPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Fixed at 4 pages, positions 0 to 3; any other position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private LoginFragment[] pages = new LoginFragment[4];
	
	public WalkthroughPagerAdapter(FragmentManager fm) {
        super(fm);
        pages[0] = new LoginFragment(R.layout.fragment_walkthrough_one);
        pages[1] = new LoginFragment(R.layout.fragment_walkthrough_two);
        pages[2] = new LoginFragment(R.layout.fragment_walkthrough_three);
        pages[3] = new LoginFragment(R.layout.fragment_walkthrough_four);
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
