/*
 * Closes the action popup on a click when it exists, and does nothing when it has not been
 * created.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$36 implements View.OnClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$36(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.actionPopup != null) {
            this.fragment.actionPopup.dismiss();
        }
    }
}
