/*
 * Cleans up after the popup it listens to has closed. INVISIBLE rather than GONE is used, and the
 * overlay touch handler shows the dim layer again only from INVISIBLE.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.PopupWindow;

class MyVideoCloudFragment$37 implements PopupWindow.OnDismissListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$37(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Dismisses the other overlays, then hides the dim layer.
        this.fragment.dismissOverlays();
        this.fragment.dimOverlay.setVisibility(View.INVISIBLE);
    }
}
