/*
 * Sends the activity's cancel-edit click to RecentAddFragment.exitEditMode, which hides the bottom
 * bar and redraws the list out of edit mode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class ExitEditListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	ExitEditListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.exitEditMode();
	}
}
