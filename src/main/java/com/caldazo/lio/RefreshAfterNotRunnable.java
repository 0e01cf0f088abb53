/*
 * Posted by submitNotRating after a swipe, to redraw the card stack from the shortened queue.
 */
package com.caldazo.lio;

class RefreshAfterNotRunnable implements Runnable {
    final HotOrNotFragment fragment;
    RefreshAfterNotRunnable(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshCurrentCard();
    }
}
