/*
 * When the popup it is attached to closes, dismisses the fragment's other overlays and hides the
 * dim layer behind them.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.PopupWindow;

class MyVideoCloudFragment$31 implements PopupWindow.OnDismissListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$31(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.dismissOverlays();
        this.fragment.dimOverlay.setVisibility(View.INVISIBLE);
    }
}
