/*
 * One-shot layout listener that takes the difference of the two views' measured widths and passes
 * it to the adapter's swipe offset object.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class RecentAddSwipeOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener{
  final RecentAddFileListAdapter adapter;
  final View firstView;
  final View secondView;

  RecentAddSwipeOffsetListener(RecentAddFileListAdapter adapter, View firstView,
      View secondView) {
    this.adapter = adapter;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  @Override
  public void onGlobalLayout() {
    // the swipe distance is the width difference of the two measured views
    int startOffset = firstView.getMeasuredWidth();
    // With the adapter's arguments, a 720-wide detail container and 240-wide buttons give 480.
    int totalOffset = secondView.getMeasuredWidth() - startOffset ;
    adapter.swipeOffset.computeOffset(totalOffset);
    // Removing itself stops later layout passes from calling computeOffset again.
    firstView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    secondView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
