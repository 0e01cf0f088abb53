/*
 * Gesture listener that treats a scroll as handled only when it moves more vertically than
 * horizontally.
 */
package com.caldazo.lio.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

   private final CustomScrollView scrollView;

   ScrollGestureListener(CustomScrollView scrollView) {
      this.scrollView = scrollView;
   }


   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // For example, distanceX 10 and distanceY 4 gives false. Equal distances also give false.
      return Math.abs(distanceY) > Math.abs(distanceX);
   }
}
