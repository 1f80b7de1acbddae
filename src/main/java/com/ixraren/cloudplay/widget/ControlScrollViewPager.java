/*
 * ViewPager whose swiping can be turned off through setCanScroll; the flag starts as true. While
 * it is false, the pager neither takes gestures from its children nor pages on its own touches,
 * but it still consumes those touches.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager {
	private boolean scrollEnabled;

	public ControlScrollViewPager(Context context) {
		super(context);
		scrollEnabled = true;
	}

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrollEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.scrollEnabled == false) {
			// Returning false leaves the gesture with the child views.
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.scrollEnabled == false) {
			// Returning true consumes the event without passing it to the paging logic.
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	public void setCanScroll(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
