/*
 * Closes the sort popup on a click if it has been built; before that, the click does nothing.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$39 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$39(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.sortPopup != null) {
            this.fragment.sortPopup.dismiss();
        }
    }
}
