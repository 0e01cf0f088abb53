/*
 * Recycles each bitmap the image cache reports, unless its URL is the thumbnail image of some
 * photo set in the activity's photos list.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;

import com.caldazo.lio.cache.CacheListener;
import com.caldazo.lio.models.FacebookPhotoSet;

class PhotoImageLoadListener implements CacheListener {
	
	final FacebookPhotosActivity activity;
	
	PhotoImageLoadListener(FacebookPhotosActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBitmapCached(String url, Bitmap bitmap) {
    	// Keep bitmaps that are still used as grid thumbnails
    	for (FacebookPhotoSet album : activity.photos) {
    		// The thumbnail is the image at index 5 when a set has more than five images, and its
    		// last image otherwise. For example, a set of 3 keeps index 2 and a set of 8 keeps
    		// index 5.
    		if (album.getImages().size() <= 5 && url.equals(album.getImages().get(album.getImages().size() - 1))) {
    			return;
    		}
    		if (album.getImages().size() > 5 && url.equals(album.getImages().get(5))) {
    			return;
    		}
    	}
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
	}
	
}
