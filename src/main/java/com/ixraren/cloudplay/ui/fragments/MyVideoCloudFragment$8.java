/*
 * Records the bottom bar's height and Y position after a layout pass, when both are known, then
 * unregisters itself so later layouts leave the values alone.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.ViewTreeObserver;

class MyVideoCloudFragment$8 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$8(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        this.fragment.offsetY = this.fragment.bottomBar.getHeight();
        this.fragment.baseY = this.fragment.bottomBar.getY();
        this.fragment.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
