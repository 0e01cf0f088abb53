/*
 * Posted by SlideOutAnimationListener when a button-driven slide ends. It reaches the fragment
 * through the listener to redraw the card stack.
 */
package com.caldazo.lio;

class RefreshAfterSlideRunnable implements Runnable {
    final SlideOutAnimationListener listener;

    RefreshAfterSlideRunnable(SlideOutAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.refreshCurrentCard();
    }
}
