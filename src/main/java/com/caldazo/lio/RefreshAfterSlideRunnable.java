package com.caldazo.lio;

/**
 * Runs refreshCurrentCard on the fragment held by the slide-out listener.
 */
class RefreshAfterSlideRunnable implements Runnable {
    final SlideOutAnimationListener fragment;

    RefreshAfterSlideRunnable(SlideOutAnimationListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fragment.refreshCurrentCard();
    }
}
