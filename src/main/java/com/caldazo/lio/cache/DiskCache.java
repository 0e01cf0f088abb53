/*
 * Maps each image URL to a PNG-named file in the app's cache directory, creating that directory on
 * construction if it is absent.
 */
package com.caldazo.lio.cache;

import android.content.Context;

import java.io.File;

public class DiskCache {
    private File cacheDir;

    public DiskCache(Context context) {
        this.cacheDir = context.getCacheDir();

        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    public File fileFor(String url) {
        // Distinct URLs with equal hashCode share one file, and a negative hash gives a name such
        // as -42.png.
        final String filename = String.valueOf(url.hashCode()) + ".png";
        return new File(this.cacheDir, filename);
    }
}
