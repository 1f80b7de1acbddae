/*
 * Handles row taps during edit selection. It toggles the row's checkbox, keeps the fragment's
 * checkedCount and the adapter's checked-state map in step, and refreshes the share and unstar
 * buttons.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.adapter.StarFileListAdapter.FileViewHolder;

class StarredItemClickListener implements AdapterView.OnItemClickListener {
	final StarredVideoFragment fragment;

	StarredItemClickListener(StarredVideoFragment StarredVideoFragment) {
		fragment = StarredVideoFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (fragment.adapter != null) {
			FileViewHolder holder = (FileViewHolder) view.getTag();
			if (holder != null) {
				holder.checkBox.toggle();
				if (holder.checkBox.isChecked()) {
					fragment.checkedCount++;
					// Keys are header-adjusted positions, the same indexes fileInfos uses, so the
					// share and unstar code reads them directly.
					fragment.adapter.getCheckedStates().put(
							position - fragment.listView.getHeaderViewsCount(),
							true);
					fragment.updateButtonsState();
				} else {
					fragment.checkedCount--;
					fragment.adapter.getCheckedStates().remove(
							position - fragment.listView.getHeaderViewsCount());
					fragment.updateButtonsState();
				}
			}
		}
	}

}
