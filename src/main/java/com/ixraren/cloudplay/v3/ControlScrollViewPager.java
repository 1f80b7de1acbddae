/*
 * Lets swipe paging be switched off. While scrollEnabled is false, the pager neither takes touches
 * from its children nor pages on them.
 */
package com.ixraren.cloudplay.v3;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager {

	private boolean scrollEnabled = true;

	public ControlScrollViewPager(Context context) {
		super(context);
	}

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while paging is off still consumes the touch, so it does not pass to
		// views behind the pager.
		return scrollEnabled ? super.onTouchEvent(event) : true;
	}

	public void setCanScroll(boolean canScroll) {
		this.scrollEnabled = canScroll;
	}

}
