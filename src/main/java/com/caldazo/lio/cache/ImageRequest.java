/*
 * Holds one pending load's parameters, which LoadTask shares with the UI-thread runnables it
 * posts.
 */
package com.caldazo.lio.cache;

import android.view.View;
import android.widget.ImageView;

class ImageRequest {
    final ImageLoader loader;

    public String url;
    public ImageView view;
    public DisplayCallback callback;
    /**
     * Set from displayImage's persistent flag; true sends the bitmap to disk instead of memory.
     */
    public boolean saveToDisk;
    public View spinnerView;

    public ImageRequest(ImageLoader loader, String url, ImageView view, DisplayCallback callback, boolean saveToDisk, View spinnerView) {
        this.loader = loader;
        this.url = url;
        this.view = view;
        this.callback = callback;
        this.saveToDisk = saveToDisk;
        this.spinnerView = spinnerView;
    }

}
