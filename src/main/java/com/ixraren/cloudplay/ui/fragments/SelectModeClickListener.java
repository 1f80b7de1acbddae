/*
 * Enters edit mode from the activity's edit button, but only when rows are loaded and the adapter
 * exists. It slides in the bottom bar, starts with no checks and a zero count, disables the
 * activity's navigation and pull-to-refresh, and gives the list a one-pixel divider. The
 * fragment's exitEditMode restores navigation and pull-down refresh.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;

class SelectModeClickListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	SelectModeClickListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.fileInfos != null && owner.fileInfos.size() != 0 && owner.adapter != null) {
			owner.showBottomBar();
			owner.adapter.setEditMode(true);
			owner.adapter.getCheckedStates().clear();
			owner.adapter.getCheckedStates().clear();
			owner.adapter.notifyDataSetChanged();
			owner.selectedCount = 0;
			((CloudplayContentActivity)owner.getActivity()).setNavigationEnabled(false);
			owner.swipeListView.setDivider(owner.activity.getResources().getDrawable(
					R.drawable.bg_listitem_divider));
			owner.swipeListView.setDividerHeight(1);
			owner.pullToRefreshList.setMode(Mode.DISABLED);
		}
	}
}
