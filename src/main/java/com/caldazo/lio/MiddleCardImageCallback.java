/*
 * Receives the middle card's image-load result from refreshCurrentCard. Both methods return
 * without acting, so the image stays as the loader sets it.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;

import com.caldazo.lio.cache.DisplayCallback;

class MiddleCardImageCallback implements DisplayCallback {
    final HotOrNotFragment fragment;
    MiddleCardImageCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bitmap result) {
    }

    @Override
    public void onFailure() {
    }
}
