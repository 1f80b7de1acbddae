/*
 * One-shot layout listener. After a layout pass it subtracts the back view's measured width from
 * the front view's and hands the difference to the adapter's swipe offset. It then unregisters
 * itself from both views' observers.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class InvitingCodeAdapter$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final InvitingCodeAdapter adapter;
    final View backView;
    final View frontView;

    InvitingCodeAdapter$1(InvitingCodeAdapter adapter, View backView, View frontView) {
        this.adapter = adapter;
        this.backView = backView;
        this.frontView = frontView;
    }

    @Override
    public void onGlobalLayout() {
        int msrWidth = this.backView.getMeasuredWidth();
        // For example, a 720-pixel front and a 200-pixel back give an offset of 520.
        int offset = this.frontView.getMeasuredWidth() - msrWidth;
        this.adapter.swipeOffset.computeOffset(offset);
        // setupSwipeOffset registers this listener on both views, so it is removed from both.
        this.backView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.frontView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
