/*
 * Hosts a GuideTasksFragment in R.id.container and forwards two events to it. A refresh, from the
 * menu item or from onRightClick(View), goes through OnRightClickListener. Window focus changes go
 * to the fragment if it implements OnWindowFocusChangedListener. rightClickListener is the only
 * state, set in onCreate from a new or restored fragment.
 */
package com.ixraren.cloudplay.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.fragments.GuideTasksFragment;

public class GuideTaskActivity
		extends
		SubPageActivity
{
	/**
	 * Stays null if a restored fragment does not implement OnRightClickListener, and then refresh
	 * clicks are ignored.
	 */
	private OnRightClickListener rightClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_task);
		setTitleRes(R.string.activity_points_guide_task_title);

		// Only the first launch creates the fragment. After recreation the framework restores it,
		// and the restored instance is looked up to serve refresh clicks.
		if (savedInstanceState == null)
		{
			GuideTasksFragment guideTasksFragment = new GuideTasksFragment();
			rightClickListener = guideTasksFragment;
			getFragmentManager().beginTransaction()
					.add(R.id.container, guideTasksFragment).commit();
		}
		else
		{
			Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
			if (fragment instanceof OnRightClickListener)
			{
				rightClickListener = (OnRightClickListener) fragment;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(
				R.menu.menu_activity_points_guide_task_right_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = false;

		int id = item.getItemId();

		// The refresh item is reported as handled even when no listener is set.
		if (R.id.action_refresh == id)
		{
			if (rightClickListener != null)
			{
				rightClickListener.onRightClick();
			}
			ret = true;
		}
		else
		{
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * Runs the same forwarding as the refresh menu item.
	 */
	public void onRightClick(View view)
	{
		if (rightClickListener != null)
		{
			rightClickListener.onRightClick();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		FragmentManager fragmentManager = getFragmentManager();

		// The fragment is looked up on every focus change, so a restored instance also receives
		// it.
		Fragment fragment = fragmentManager.findFragmentById(R.id.container);
		if (fragment != null
				&& fragment instanceof OnWindowFocusChangedListener)
		{
			OnWindowFocusChangedListener focusListener = (OnWindowFocusChangedListener) fragment;
			focusListener.onFocusChanged(hasFocus);
		}
	}

	public static interface OnRightClickListener
	{
		void onRightClick();
	}

	public static interface OnWindowFocusChangedListener
	{
		void onFocusChanged(boolean hasFocus);
	}
}
