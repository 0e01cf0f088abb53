/*
 * LRU cache of bitmaps keyed by URL and measured in kilobytes, telling the loader's listener about
 * each entry that leaves it.
 */
package com.caldazo.lio.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class MemoryCache extends LruCache<String, Bitmap> {

    final ImageLoader loader;

    MemoryCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // For example, a 1000x1000 ARGB_8888 bitmap is 4000000 bytes and counts as 3906.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldBitmap, Bitmap newBitmap) {
        if (this.loader.listener != null) {
            this.loader.listener.onBitmapCached(key, oldBitmap);
        }
    }

}
