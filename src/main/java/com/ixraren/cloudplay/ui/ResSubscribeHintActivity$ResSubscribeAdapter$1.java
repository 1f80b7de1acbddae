/*
 * Checkbox listener bound to one site row. It acts only when the box differs from the site's flag,
 * then stores the new flag, redraws the list and tells the adapter's listener.
 */
package com.ixraren.cloudplay.ui;

import android.widget.CompoundButton;

import com.ixraren.cloudplay.old.bean.ResSiteInfo;

class ResSubscribeHintActivity$ResSubscribeAdapter$1 implements CompoundButton.OnCheckedChangeListener {
    final ResSubscribeHintActivity$ResSubscribeAdapter adapter;
    final ResSiteInfo item;

    ResSubscribeHintActivity$ResSubscribeAdapter$1(ResSubscribeHintActivity$ResSubscribeAdapter adapter,
            ResSiteInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The guard makes repeat callbacks harmless, e.g. a box set to the state the site already
        // has changes nothing.
        if (item.isChecked() != isChecked) {
            item.setChecked(isChecked);
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onSiteChecked(item);
            }
        }
    }
}
