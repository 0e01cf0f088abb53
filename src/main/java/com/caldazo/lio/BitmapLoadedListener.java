/*
 * Recycles a bitmap that has just been cached, unless the profile settings screen still shows it.
 * The URL is compared with the tag of the main profile image and with the tag of each image view
 * inside the relative layouts of the additional-images container.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldazo.lio.cache.CacheListener;

class BitmapLoadedListener implements CacheListener 
{
	final ProfileSettingsFragment fragment;
	
	
	BitmapLoadedListener(ProfileSettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onBitmapCached(String url, Bitmap bitmap) 
    {
    	String tag = (String) fragment.profileImageView.getTag();
    	// A tag equal to the URL means that view is using this bitmap, so it must not be recycled.
    	if((tag != null) && (tag.equals(url))) {
    		return;
    	}

    	for(int i = 0; i < fragment.additionalImagesLayout.getChildCount(); i++) {
    		View v = fragment.additionalImagesLayout.getChildAt(i);
			if(!(v instanceof RelativeLayout)) { continue; }
			
			RelativeLayout rv = (RelativeLayout)v;
			for(int j = 0; j < rv.getChildCount(); j++) {
				View iv = rv.getChildAt(j);
				if(!(iv instanceof ImageView)) { continue; }
				
				String vtag = (String) iv.getTag();
				if((vtag != null) && (vtag.equals(url))) {
					return;
				}
			}
    	}
    	
    	// Reached only when no tag matched; a null bitmap is skipped.
    	if(bitmap != null) {
    		bitmap.recycle();
    	}
    }
}
