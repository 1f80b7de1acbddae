/*
 * Measures one list row once, after layout, and hands the front view's width minus the back view's
 * width to the fragment as the swipe offset. It then removes itself from both view tree observers
 * so that it does not run on later layouts.
 */
package com.ixraren.cloudplay.ui.base;

import android.view.View;
import android.view.ViewTreeObserver;

class RecordAdapterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecordListFragment.RecordAdapter adapter;
    final View anchorView;
    final View targetView;

    RecordAdapterLayoutListener(RecordListFragment.RecordAdapter adapter, View anchorView, View deleteView) {
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.targetView = deleteView;
    }

    @Override
    public void onGlobalLayout() {
        int offset = anchorView.getMeasuredWidth();
        // The example of a 1080 px front and a 360 px back gives 1080 - 360 = 720, which becomes
        // the list's left offset.
        offset = targetView.getMeasuredWidth() - offset;
        adapter.fragment.computeOffset(offset);
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
