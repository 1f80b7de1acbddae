/*
 * Shows the space-expansion task page and relays two host events to its content fragment. The
 * detail action, from the menu item or the onRightClick view callback, goes to the stored
 * OnRightClickListener. Window focus changes go to whichever fragment in R.id.content implements
 * OnWindowFocusChangedListener.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.base.SubPageActivity;

public class GuideTaskActivity extends SubPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_space);
		setTitleRes(R.string.str_expand_space);
		// The fragment is added only on first creation. After recreation the listener
		// is taken from the restored fragment in R.id.content.
		if (savedInstanceState == null) {
			GuideTasksFragment fragment = new GuideTasksFragment();
			rightClickListener = fragment;
			getFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		} else {
			Fragment restored = getFragmentManager().findFragmentById(R.id.content);
			if (restored instanceof OnRightClickListener) {
				rightClickListener = (OnRightClickListener) restored;
			}
		}
	}

	/**
	 * Null until onCreate runs, and stays null after recreation if the restored fragment does not
	 * implement the interface; both callers check for null.
	 */
	private OnRightClickListener rightClickListener;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_task_guide, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (R.id.id_action_detail == item.getItemId()) {
			if (rightClickListener != null) {
				rightClickListener.onRightClick();
			}
			// The detail item is reported as handled even when no listener is set.
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void onRightClick(View view) {
		if (rightClickListener != null) {
			rightClickListener.onRightClick();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Looked up on each focus change rather than cached, so a fragment restored after
		// recreation also receives the event.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
		if (fragment != null && fragment instanceof OnWindowFocusChangedListener) {
			((OnWindowFocusChangedListener) fragment).onFocusChanged(hasFocus);
		}
	}

	public interface OnRightClickListener {

		void onRightClick();

	}

	public interface OnWindowFocusChangedListener {

		void onFocusChanged(boolean hasFocus);

	}

}
