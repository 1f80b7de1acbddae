/*
 * Lets a tap anywhere on the row's checkbox area flip the checkbox; the toggle then fires the
 * checkbox's own change listener, which updates the selection.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;
import android.widget.CheckBox;

/**
 * 当RelativeLayout被点击时，所作的操作
 */
class UpLoadFragment$UpLoadFileAdapter$RlCheckBoxOnclickListener implements View.OnClickListener {

  final UpLoadFragment$UpLoadFileAdapter adapter;
  private CheckBox checkBox;

  UpLoadFragment$UpLoadFileAdapter$RlCheckBoxOnclickListener(UpLoadFragment$UpLoadFileAdapter adapter, CheckBox checkBox) {
    this.adapter = adapter;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View v) {
    checkBox.toggle();
  }
}
