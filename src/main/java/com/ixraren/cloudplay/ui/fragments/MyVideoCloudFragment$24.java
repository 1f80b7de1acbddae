package com.ixraren.cloudplay.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the dim overlay when the search field is first touched.
 */
class MyVideoCloudFragment$24 implements View.OnTouchListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$24(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs only on ACTION_DOWN (0), and only while the overlay is INVISIBLE (4), so repeated
        // touches leave it alone.
        if (event.getAction() == 0 && this.fragment.dimOverlay.getVisibility() == 4) {
            this.fragment.dimOverlay.setVisibility(0);
        }
        // Returning false lets the touched view still receive the event and take focus.
        return false;
    }
}
