/*
 * Title-bar click handler that jumps the download list back to its first row; it does nothing if
 * the list has not been set up yet.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class ScrollTopClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    ScrollTopClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listView != null) {
            fragment.listView.setSelection(0);
        }
    }
}
