/*
 * Selects every file on a click. The adapter marks all items, the selected count is set to the
 * number of loaded files, and then the list and bottom bar refresh.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$6 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$6(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.fileAdapter.selectAll();
        this.fragment.selectMode = this.fragment.currentFiles.size();
        this.fragment.fileAdapter.notifyDataSetChanged();
        this.fragment.updateBottomBarState();
    }
}
