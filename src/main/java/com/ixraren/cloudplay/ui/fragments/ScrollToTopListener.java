/*
 * Jumps the swipe list to its first position when the title is clicked, and does nothing before
 * the list view exists.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class ScrollToTopListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	ScrollToTopListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.swipeListView != null) {
			owner.swipeListView.setSelection(0);
		}
	}
}
