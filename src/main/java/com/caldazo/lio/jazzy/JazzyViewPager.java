package com.caldazo.lio.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, leaving setCurrentItem as the only way to change
 * page.
 */
public class JazzyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	
	public JazzyViewPager(Context context) {
		super(context);
	}
	
	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * false ignores all touches, so pages can't be swiped; true restores normal swiping.
	 */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pagingEnabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Not intercepting leaves the touches to the page's own views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pagingEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
