/*
 * When the image cache reports a bitmap as cached, it is recycled unless its URL matches the cover
 * URL of some album in the activity's list. Cover bitmaps are kept and every other bitmap is
 * released.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;

import com.caldazo.lio.cache.CacheListener;
import com.caldazo.lio.models.FacebookAlbum;

class AlbumImageLoadListener implements CacheListener {
	
	final FacebookAlbumsActivity activity;
	
	AlbumImageLoadListener(FacebookAlbumsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBitmapCached(String url, Bitmap bitmap) {
    	// Keep bitmaps that are still used as album covers
    	for (FacebookAlbum album : activity.albums) {
    		// Each album's cover URL is built with the current session's access token and compared
    		// by exact string equality. The first match returns before anything is recycled.
    		if (album.getCoverPhotoUrl(com.parse.ParseFacebookUtils.getSession().getAccessToken()).equals(url)) {
    			return;
    		}
    	}
    	// A null bitmap is skipped. After recycle() the bitmap's pixels can no longer be drawn.
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
	}
	
}
