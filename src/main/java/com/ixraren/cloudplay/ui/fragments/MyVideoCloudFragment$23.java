package com.ixraren.cloudplay.ui.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts a search when the keyboard's search action is sent.
 */
class MyVideoCloudFragment$23 implements TextView.OnEditorActionListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$23(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft keyboards pass a null event, and hardware keys send both down and up, so only the
        // up triggers a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
            this.fragment.enterSearch();
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }
}
