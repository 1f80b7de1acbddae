/*
 * Click handler for the cancel-edit button; it leaves edit mode on the download list by calling
 * exitEditMode on the fragment.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    CancelClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.exitEditMode();
    }
}
