/*
 * Receives the top card's image-load result from refreshCurrentCard. Both onSuccess and onFailure
 * return without acting, so the loaded image stays as the loader sets it.
 */
package com.caldazo.lio;

import android.graphics.Bitmap;

import com.caldazo.lio.cache.DisplayCallback;

class CurrentCardImageCallback implements DisplayCallback {
    final HotOrNotFragment fragment;
    CurrentCardImageCallback(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bitmap result) {
    }

    @Override
    public void onFailure() {
    }
}
