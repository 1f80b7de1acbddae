package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once layout has measured both views, reports front width minus back width, for example 720 - 200
 * = 520.
 */
class InvitingCodeAdapter$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final InvitingCodeAdapter adapter;
    final View backView;
    final View frontView;

    InvitingCodeAdapter$1(InvitingCodeAdapter adapter, View view, View view2) {
        this.adapter = adapter;
        this.backView = view;
        this.frontView = view2;
    }

    @Override
    public void onGlobalLayout() {
        int msrWidth = this.backView.getMeasuredWidth();
        int offset = this.frontView.getMeasuredWidth() - msrWidth;
        this.adapter.swipeOffset.computeOffset(offset);
        // Removed from both observers so the offset is computed only once.
        this.backView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.frontView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
