/*
 * A ScrollView that takes touch events away from its children only for mostly vertical scrolls, so
 * horizontal swipes still reach the child views.
 */
package com.caldazo.lio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends  ScrollView {

   private GestureDetector gestureDetector;

   public CustomScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);

      // new gesture detector.
      gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));

      // Turns off the faded top and bottom edges.
      setFadingEdgeLength(0);
   }

   // Return false if we're scrolling in the x direction
   @Override public boolean onInterceptTouchEvent(MotionEvent event) {
      // Because of short-circuit evaluation, the gesture detector sees only the events the base
      // ScrollView already wants to intercept, and both checks must return true for the scroll
      // view to take the event.
      return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
   }
}
