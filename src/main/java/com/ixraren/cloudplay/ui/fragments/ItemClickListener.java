/*
 * Row-click handler that toggles the row's checkbox. It keeps the adapter's checked map and the
 * fragment's selectedCount in step, then refreshes the bottom-bar button state.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.cloudplay.adapter.DownloadFileListAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final DownloadFragment fragment;

    ItemClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null) {
            // Views without a FileViewHolder tag are ignored.
            DownloadFileListAdapter.FileViewHolder holder = (DownloadFileListAdapter.FileViewHolder) view.getTag();
            if (holder != null) {
                holder.checkBox.toggle();
                if (holder.checkBox.isChecked()) {
                    ++fragment.selectedCount;
                    // Map keys are adapter indexes with the header count removed, e.g. list
                    // position 3 with one header stores key 2, which matches downloadInfos.get(2).
                    fragment.adapter.getCheckedStates().put(position - fragment.listView.getHeaderViewsCount(), true);
                    fragment.updateButtons();
                } else {
                    --fragment.selectedCount;
                    fragment.adapter.getCheckedStates().remove(position - fragment.listView.getHeaderViewsCount());
                    fragment.updateButtons();
                }
            }
        }
    }
}
