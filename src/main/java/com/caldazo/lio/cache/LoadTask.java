/*
 * Runs on ImageLoader's pool to complete a cache miss: it downloads the image, falls back to the
 * disk file, hands display to the UI thread and then stores the bitmap. Showing the spinner, the
 * result or the failure goes through View.post, so view changes happen on the UI thread while
 * network and file work stay here.
 */
package com.caldazo.lio.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class LoadTask implements Runnable {
    final ImageLoader loader;

    public ImageRequest request;
    /**
     * Written before ShowResult is posted; ShowResult reads it on the UI thread.
     */
    Bitmap bitmap;

    public LoadTask(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        if (this.request.spinnerView != null) {
            request.view.post(new ShowSpinner(this));
        }

        bitmap = this.loader.downloadBitmap(this.request.url);

        // try local file if network returns nothing (or error)
        File file = null;
        if (bitmap == null) {
            file = this.loader.diskCache.fileFor(this.request.url);
            bitmap = this.loader.decodeFile(file);
        }

        if (bitmap != null) {
            // use runnable (running on UI thread) to display image
            request.view.post(new ShowResult(this));

            // save data to local cache
            if (this.request.saveToDisk) {  // write file to disk cache
                // A persistent bitmap is written only to disk, never to the memory cache, while a
                // non-persistent one goes only to memory.
                file = this.loader.diskCache.fileFor(request.url);
                try {
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                synchronized (this.loader.memoryCache) {
                    this.loader.cacheBitmap(request.url, bitmap);
                }
            }

        } else {
            request.view.post(new HideOnFail(this));
        }
    }

}
