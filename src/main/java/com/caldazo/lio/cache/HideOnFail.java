/*
 * Posted to the view's UI thread when a load yields no bitmap; reports failure, then hides any
 * spinner.
 */
package com.caldazo.lio.cache;

import android.view.View;

class HideOnFail implements Runnable {

    final LoadTask task;

    HideOnFail(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.request.callback.onFailure();
        if (this.task.request.spinnerView != null) {
            task.request.spinnerView.setVisibility(View.GONE);
        }
    }

}
