package com.ixraren.cloudplay.ui.fragments;

import android.widget.PopupWindow;

/**
 * Dismiss handler for the action popup.
 */
class MyVideoCloudFragment$37 implements PopupWindow.OnDismissListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$37(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Dismisses the other overlays, then hides the dim layer (4 is INVISIBLE).
        this.fragment.dismissOverlays();
        this.fragment.dimOverlay.setVisibility(4);
    }
}
