/*
 * Select-all handler. The adapter checks every row, and selectedCount is set to the task count so
 * updateButtons enables the bottom-bar buttons. The list then redraws.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

    final DownloadFragment fragment;

    SelectAllClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.adapter.selectAll();
        fragment.selectedCount = fragment.downloadInfos.size();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateButtons();
    }
}
