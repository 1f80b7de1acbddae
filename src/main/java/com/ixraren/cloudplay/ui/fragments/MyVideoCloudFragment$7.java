/*
 * Leaves selection mode on a click; all of the work is done by the fragment's exitSelectMode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$7 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$7(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.exitSelectMode();
    }
}
