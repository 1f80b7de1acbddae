/*
 * Edit-button handler that enters select mode. It acts only when tasks exist and the adapter is
 * built. It then slides in the bottom bar, clears checks, resets selectedCount, switches the title
 * bar to edit mode and gives the list a 1-pixel divider.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;

class EditClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    EditClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no tasks the click does nothing, so the bottom bar never appears over an empty
        // list.
        if (fragment.downloadInfos != null && fragment.downloadInfos.size() != 0 && fragment.adapter != null) {
            fragment.showBottomBar();
            fragment.adapter.setSelectMode(true);
            fragment.adapter.getCheckedStates().clear();
            fragment.adapter.getCheckedStates().clear();
            fragment.adapter.notifyDataSetChanged();
            fragment.selectedCount = 0;
            ((CloudplayContentActivity) fragment.getActivity()).showNormalTitle(false);
            fragment.listView.setDivider(fragment.activity.getResources().getDrawable(R.drawable.over_all_divider));
            fragment.listView.setDividerHeight(1);
        }
    }
}
