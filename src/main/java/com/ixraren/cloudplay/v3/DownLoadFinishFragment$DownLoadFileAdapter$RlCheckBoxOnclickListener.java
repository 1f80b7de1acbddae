/*
 * Click listener for a row's checkbox area that toggles the row's checkbox, which then fires that
 * checkbox's own change listener and updates the selection.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;
import android.widget.CheckBox;

class DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener implements View.OnClickListener {
  final DownLoadFinishFragment$DownLoadFileAdapter adapter;
  private CheckBox checkBox;

  DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(DownLoadFinishFragment$DownLoadFileAdapter adapter, CheckBox checkBox) {
    this.adapter = adapter;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View view) {
    checkBox.toggle();
  }
}
