/*
 * Jumps the starred list back to its first row when the title is clicked, and does nothing while
 * the list view is null.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	ScrollToTopClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.listView != null) {
			fragment.listView.setSelection(0);
		}
	}
}
