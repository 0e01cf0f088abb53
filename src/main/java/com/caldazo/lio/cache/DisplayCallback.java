/*
 * Reports whether a display request ended with a bitmap or failed.
 */
package com.caldazo.lio.cache;

import android.graphics.Bitmap;

public interface DisplayCallback {
    public void onSuccess(Bitmap bitmap);
    public void onFailure();
}
