/*
 * Toggles a tapped row's checkbox and keeps the fragment's checked-state map and selectedCount in
 * step with it, then refreshes the bar buttons.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.adapter.RecentAddFileListAdapter.FileViewHolder;

/**
 * 组件点击监听器
 * 
 */
class RecentAddItemClickListener implements AdapterView.OnItemClickListener {
	
	private final RecentAddFragment owner;

	RecentAddItemClickListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.adapter != null) {
			FileViewHolder holder = (FileViewHolder) view.getTag();
			// Views with no holder tag are ignored. Positions are stored minus the header count so
			// that they index fileInfos; with one header, list position 3 is stored as row 2.
			if (holder != null) {
				holder.checkBox.toggle();
				if (holder.checkBox.isChecked()) {
					++owner.selectedCount;
					owner.adapter.getCheckedStates().put(
							position - owner.swipeListView.getHeaderViewsCount(),
							true);
					owner.updateButtons();
				} else {
					--owner.selectedCount;
					owner.adapter.getCheckedStates().remove(
							position - owner.swipeListView.getHeaderViewsCount());
					owner.updateButtons();
				}
			}
		}
	}
}
