/*
 * Posted to the UI thread before the download starts, to show the request's spinner.
 */
package com.caldazo.lio.cache;

import android.view.View;

class ShowSpinner implements Runnable {

    final LoadTask task;

    ShowSpinner(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.request.spinnerView.setVisibility(View.VISIBLE);
    }
}
