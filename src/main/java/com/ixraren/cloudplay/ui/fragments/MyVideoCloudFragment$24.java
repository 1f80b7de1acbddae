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
        // Runs only on ACTION_DOWN, and only while the overlay is INVISIBLE, so repeated
        // touches leave it alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.fragment.dimOverlay.getVisibility() == View.INVISIBLE) {
            this.fragment.dimOverlay.setVisibility(View.VISIBLE);
        }
        // Returning false lets the touched view still receive the event and take focus.
        return false;
    }
}
