/*
 * Callback through which a hosting activity learns that a map fragment's activity creation has
 * finished.
 */
package com.caldazo.lio.ui;

public interface ActivityCreatedListener {
    public void onReady();
}
