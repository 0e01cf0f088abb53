/*
 * Receives a URL and bitmap whenever MemoryCache removes an entry.
 */
package com.caldazo.lio.cache;

import android.graphics.Bitmap;

public interface CacheListener {
    public void onBitmapCached(String url, Bitmap bitmap);
}
