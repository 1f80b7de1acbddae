/*
 * Checkbox listener bound to one site in one subscribe row. It copies a new checked state onto the
 * site, refreshes the list and notifies the adapter's listener.
 */
package com.ixraren.cloudplay.ui.discover;

import android.widget.CompoundButton;

import com.ixraren.cloudplay.model.ResSiteInfo;

class ResSubscribeHintActivity$ResSubscribeAdapter$1 implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ResSubscribeHintActivity$ResSubscribeAdapter adapter;

    final ResSiteInfo info;

    ResSubscribeHintActivity$ResSubscribeAdapter$1(ResSubscribeHintActivity$ResSubscribeAdapter adapter, ResSiteInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        // The comparison skips calls where the checkbox already matches the site, so a state that
        // has not changed is never saved twice.
        if (info.isChecked() != isChecked) {
            info.setChecked(isChecked);
            adapter.notifyDataSetChanged();
            if (adapter.checkListener != null) {
                adapter.checkListener.onSiteChecked(info);
            }
        }
    }
}
