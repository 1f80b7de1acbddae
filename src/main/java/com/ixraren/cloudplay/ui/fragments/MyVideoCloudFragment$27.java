/*
 * Opens the sort popup at the bottom of the window on a click, with the dim layer behind it. The
 * popup is built on first use and only has its adapter refreshed after that.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$27 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$27(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.sortPopup == null) {
            this.fragment.initSortPopup();
        } else {
            this.fragment.sortAdapter.notifyDataSetChanged();
        }
        this.fragment.dimOverlay.setVisibility(View.VISIBLE);
        // 80 is Gravity.BOTTOM.
        this.fragment.sortPopup.showAtLocation(this.fragment.listView, 80, 0, 0);
    }
}
