/*
 * Keeps the adapter's selection map in step with one row's checkbox and refreshes the fragment's
 * edit mode on every change.
 */
package com.ixraren.cloudplay.transport.download;

import android.widget.CompoundButton;

class DownLoadFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Position captured at bind time; getView installs a new listener on each bind, so a recycled
     * row never reports an old position.
     */
    private int position;
    final DownLoadFragment$DownLoadFileAdapter adapter;

    DownLoadFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(DownLoadFragment$DownLoadFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            adapter.checkedItems.put(position, true);
        }else if(adapter.checkedItems.containsKey(position)) {
            adapter.checkedItems.remove(position);
        }
        adapter.fragment.setEditMode(true);
    }

}
