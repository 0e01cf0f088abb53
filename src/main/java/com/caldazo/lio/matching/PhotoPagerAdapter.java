/*
 * Pager adapter with one PictureDetailFragment per URL, in list order. FragmentStatePagerAdapter
 * calls getItem whenever a page is needed, so a fragment can be dropped and rebuilt.
 */
package com.caldazo.lio.matching;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caldazo.lio.ui.PictureDetailFragment;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> urls;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at the time of the call.
        return urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        return new PictureDetailFragment(urls.get(position));
    }

}
