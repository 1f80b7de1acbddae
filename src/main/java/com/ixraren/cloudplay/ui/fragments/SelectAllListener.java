/*
 * The adapter marks every row as checked, selectedCount is set to the row count, and the list and
 * the bar buttons are refreshed to match.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class SelectAllListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	SelectAllListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.adapter.selectAll();
		owner.selectedCount = owner.fileInfos.size();
		owner.adapter.notifyDataSetChanged();
		owner.updateButtons();
	}
}
