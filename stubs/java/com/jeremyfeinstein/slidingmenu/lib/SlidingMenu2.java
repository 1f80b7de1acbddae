/*
 * Stand-in for the sliding menu library's SlidingMenu2 (the maker's variant of SlidingMenu; not
 * served): a frame that holds the menu view behind the content view. It keeps the settings
 * ui.MainPageBaseActivity makes: the menu's width is the frame's less the behind offset, and
 * while the menu is closed it sits moved by the scroll scale and dimmed by the fade degree.
 * Nothing opens it here, so the touch mode is only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu2 extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View menu;
	private View content;
	private int behindOffset;
	private float behindScrollScale = 0.33F;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu2(Context context) {
		super(context);
		// The content is the first child, so a view id found by the activity is the content's,
		// yet it is drawn last, above the menu.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount - 1 - i;
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(view, params);
		placeMenu();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		placeMenu();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		placeMenu();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeMenu();
	}

	private void placeMenu() {
		if (menu != null) {
			menu.setTranslationX(-behindScrollScale * (getWidth() - behindOffset));
			menu.setAlpha(1F - fadeDegree);
		}
	}
}
