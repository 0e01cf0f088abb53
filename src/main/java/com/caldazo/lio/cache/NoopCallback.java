/*
 * DisplayCallback whose methods do nothing; displayImageDefault uses it when the caller wants no
 * notification.
 */
package com.caldazo.lio.cache;

import android.graphics.Bitmap;

class NoopCallback implements DisplayCallback {

    final ImageLoader loader;

    NoopCallback(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {

    }

    @Override
    public void onFailure() {
    }
}
