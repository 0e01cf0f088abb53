/*
 * Runs on the UI thread after a load: draws the bitmap if the view still shows this URL, reports
 * success, then hides any spinner.
 */
package com.caldazo.lio.cache;

import android.view.View;

class ShowResult implements Runnable {

    final LoadTask task;

    ShowResult(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.request.view != null) {
            String tagUrl = (String) task.request.view.getTag();

            // A view that has been rebound to another URL keeps its current image, but the
            // callback still receives the bitmap.
            if (tagUrl != null && tagUrl.equals(task.request.url)) {
                task.request.view.setImageBitmap(task.bitmap);
            }
            task.request.callback.onSuccess(task.bitmap);
            if (task.request.spinnerView != null) {
                task.request.spinnerView.setVisibility(View.GONE);
            }
        }
    }
}
