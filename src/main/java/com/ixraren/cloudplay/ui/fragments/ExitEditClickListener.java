/*
 * Leaves edit mode on a click of the cancel-edit button by delegating to the fragment's
 * exitEditMode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class ExitEditClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	ExitEditClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.exitEditMode();

	}
}
