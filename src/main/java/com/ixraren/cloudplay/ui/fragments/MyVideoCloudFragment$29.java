/*
 * Clears focus and hides the soft keyboard as soon as the user starts dragging the list; scroll
 * positions are ignored.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class MyVideoCloudFragment$29 implements AbsListView.OnScrollListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$29(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL, a drag with the finger down, so flings and the idle
        // state do nothing here.
        if (1 == scrollState) {
            // No view may have focus, which is why the null check is needed; the keyboard is
            // hidden through the search field's window token either way.
            View currentFocusView = this.fragment.activity.getCurrentFocus();
            if (currentFocusView != null) {
                currentFocusView.clearFocus();
            }
            ((InputMethodManager) this.fragment.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.searchButton.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
