/*
 * Posted by submitHotRating after a swipe, to redraw the card stack from the shortened queue.
 */
package com.caldazo.lio;

class RefreshAfterHotRunnable implements Runnable {
    final HotOrNotFragment fragment;
    RefreshAfterHotRunnable(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshCurrentCard();
    }
}
