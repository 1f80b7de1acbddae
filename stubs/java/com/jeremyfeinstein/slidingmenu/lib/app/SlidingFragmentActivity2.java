/*
 * Stand-in for the sliding menu library's SlidingFragmentActivity2 (the maker's variant; not
 * served): an android.app activity whose window is a SlidingMenu2, with the view set by
 * setBehindContentView as its menu and the one set by setContentView as its content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu2;

public class SlidingFragmentActivity2 extends Activity {
	private SlidingMenu2 slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu2(this);
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	@Override
	public void setContentView(int layoutResId) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	public SlidingMenu2 getSlidingMenu() {
		return slidingMenu;
	}
}
