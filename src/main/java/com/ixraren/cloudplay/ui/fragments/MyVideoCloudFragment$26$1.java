/*
 * Shows the soft keyboard for the fragment's search field when the timer fires, getting the input
 * method service through that field's own context.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class MyVideoCloudFragment$26$1 extends TimerTask {
    final MyVideoCloudFragment$26 listener;

    MyVideoCloudFragment$26$1(MyVideoCloudFragment$26 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.listener.fragment.searchButton.getContext().getSystemService("input_method")).showSoftInput(this.listener.fragment.searchButton, 0);
    }
}
