/*
 * One-shot global layout listener. It records the bottom bar's measured height and Y on the
 * fragment, then unregisters itself, so later layouts, including those during the bar's slide
 * animations, don't overwrite the resting position.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DownloadFragment fragment;

    LayoutListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        fragment.bottomHeight = fragment.bottomLayout.getHeight();
        fragment.bottomY = fragment.bottomLayout.getY();
        fragment.bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
