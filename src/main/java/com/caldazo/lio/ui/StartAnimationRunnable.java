/*
 * Runnable that starts the given LoadingMapFragment's loading animation when it runs.
 */
package com.caldazo.lio.ui;

class StartAnimationRunnable implements Runnable {
   private final LoadingMapFragment loadingMapFragment;

   StartAnimationRunnable(LoadingMapFragment loadingMapFragment) {
      this.loadingMapFragment = loadingMapFragment;
   }

   @Override
   public void run() {
      loadingMapFragment.loadingAnimation.start();
   }
}
