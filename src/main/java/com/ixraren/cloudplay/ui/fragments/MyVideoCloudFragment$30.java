/*
 * Toggles checkboxes in the sectioned file list, keeps the fragment's selected count and the
 * adapter's selected map in step, and refreshes the bottom bar after each change. Raw positions
 * have the list's header views taken off before the base class splits them into a section and a
 * row.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

class MyVideoCloudFragment$30 extends PinnedHeaderSwipeListView.OnItemClickListener {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$30(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header view, raw position 3 becomes 2 before the base class maps it to a
        // section and row.
        super.onItemClick(parent, view, position - this.fragment.listView.getHeaderViewsCount(), id);
    }

    @Override
    public void onSectionItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
        // Rows without a checkbox are ignored, and the count and map are left as they are.
        if (box != null) {
            box.toggle();
            // The map is keyed by the flat list position that the adapter works out from the
            // section and the row.
            int hashPosition = this.fragment.fileAdapter.getPositionInList(section, position);
            // Checking adds one to the count and puts an entry in the map; unchecking takes one
            // off and removes the entry.
            if (box.isChecked()) {
                this.fragment.selectMode++;
                this.fragment.fileAdapter.getSelectedMap().put(hashPosition, true);
                this.fragment.updateBottomBarState();
                return;
            }
            this.fragment.selectMode--;
            this.fragment.fileAdapter.getSelectedMap().remove(hashPosition);
            this.fragment.updateBottomBarState();
        }
    }

    @Override
    public void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id) {
    }
}
