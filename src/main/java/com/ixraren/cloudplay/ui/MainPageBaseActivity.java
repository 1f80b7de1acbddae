/*
 * Base activity for the main pages that puts a LeftMenuFragment in the sliding menu's behind view
 * and sets how that menu moves. On first launch the fragment is created and committed; after
 * recreation the restored one is looked up, so contentFragment refers to the menu fragment in both
 * cases.
 */
package com.ixraren.cloudplay.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu2;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity2;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.fragments.LeftMenuFragment;

@SuppressLint("Registered")
public class MainPageBaseActivity
		extends
		SlidingFragmentActivity2
{
	protected Fragment contentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.slidingmenu_main);

		// Assigned only in the first-launch branch; the restore branch calls getFragmentManager
		// directly.
		FragmentManager fragmentManager = null;

		if (savedInstanceState == null)
		{
			fragmentManager = getFragmentManager();
			FragmentTransaction changeTransaction = fragmentManager
					.beginTransaction();
			contentFragment = new LeftMenuFragment();

			changeTransaction.replace(R.id.menu_menu, contentFragment);
			changeTransaction.commit();
		}
		else
		{
			contentFragment = getFragmentManager().findFragmentById(
					R.id.menu_menu);
		}

		// customize the SlidingMenu
		SlidingMenu2 sm = getSlidingMenu();
		// A scale of 0 keeps the menu still behind the sliding content; the visible offset comes
		// from the margin_l dimension and the fade uses 0.35.
		sm.setBehindScrollScale(0.0F);
		sm.setBehindOffsetRes(R.dimen.margin_l);
		sm.setFadeDegree(0.35F);
		sm.setTouchModeAbove(0);
	}
}
