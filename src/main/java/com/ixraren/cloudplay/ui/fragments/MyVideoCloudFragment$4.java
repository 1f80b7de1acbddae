/*
 * Scrolls the list back to its first row on a click. The selection index is the header count, so
 * with two headers it jumps to position 2, the first real row.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$4 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$4(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.listView != null) {
            this.fragment.listView.setSelection(this.fragment.listView.getHeaderViewsCount());
        }
    }
}
