/*
 * Lets a tap on a row's checkbox layout flip that row's checkbox.
 */
package com.ixraren.cloudplay.transport.download;

import android.view.View;
import android.widget.CheckBox;

class DownLoadFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener implements View.OnClickListener {

    private CheckBox checkBox;
    final DownLoadFragment$DownLoadFileAdapter adapter;

    DownLoadFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(DownLoadFragment$DownLoadFileAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // toggle fires the checkbox's change listener, which updates the selection map, so nothing
        // else is needed here.
        checkBox.toggle();
    }
}
