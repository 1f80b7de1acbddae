/*
 * Checks every row through the adapter and sets checkedCount to the list size, so
 * updateButtonsState enables share and unstar whenever the list isn't empty.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class StarredSelectAllClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	StarredSelectAllClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.adapter.selectAll();
		fragment.checkedCount = fragment.fileInfos.size();
		fragment.adapter.notifyDataSetChanged();
		fragment.updateButtonsState();
	}

}
