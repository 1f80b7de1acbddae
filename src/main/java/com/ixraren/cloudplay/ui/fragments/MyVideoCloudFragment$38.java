/*
 * Applies the sort order picked in the sort popup. The clicked row's position becomes the sort
 * index, which is stored in the adapter and saved under SortByIndex in user preferences. The
 * current files are then handed to the adapter again, the list is redrawn and the popup closes.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.utils.UserConfig;

class MyVideoCloudFragment$38 implements AdapterView.OnItemClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$38(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With no files loaded, the pick is ignored and the popup stays open.
        if (this.fragment.currentFiles != null && this.fragment.currentFiles.size() != 0) {
            this.fragment.sortIndex = position;
            this.fragment.fileAdapter.setSortIndex(this.fragment.sortIndex);
            UserConfig.getInstance(this.fragment.activity).putIntPreference("SortByIndex", this.fragment.sortIndex);
            this.fragment.fileAdapter.setFiles(this.fragment.currentFiles);
            this.fragment.fileAdapter.notifyDataSetChanged();
            if (this.fragment.sortPopup != null) {
                this.fragment.sortPopup.dismiss();
            }
        }
    }
}
