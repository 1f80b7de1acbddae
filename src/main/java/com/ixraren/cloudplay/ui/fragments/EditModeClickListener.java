/*
 * Enters the fragment's edit mode when the edit button is clicked. It slides in the bottom bar,
 * switches the adapter to edit mode with no rows checked, and disables pull-to-refresh until
 * exitEditMode restores it.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;

class EditModeClickListener implements View.OnClickListener {
	final StarredVideoFragment fragment;
	
	EditModeClickListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing happens while there is no list or no adapter yet, so an empty list never enters
		// edit mode.
		if (fragment.fileInfos != null && fragment.fileInfos.size() != 0
				&& fragment.adapter != null) {
			fragment.showBottomBar();
			fragment.adapter.setEditMode(true);
			fragment.adapter.getCheckedStates().clear();
			fragment.adapter.notifyDataSetChanged();
			fragment.checkedCount = 0;
			((CloudplayContentActivity)fragment.getActivity()).setEditButtonVisible(false);
			fragment.listView.setDivider(fragment.activity.getResources()
					.getDrawable(R.drawable.line_color_edit_mode));
			fragment.listView.setDividerHeight(1);
			fragment.pullToRefreshList.setMode(Mode.DISABLED);
		}
	}
}
