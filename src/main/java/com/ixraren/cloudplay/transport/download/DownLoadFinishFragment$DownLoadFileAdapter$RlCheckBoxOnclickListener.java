/*
 * Lets a tap on a row's checkbox area flip that row's checkbox. The toggle then reaches whatever
 * checked-change listener the adapter has attached to the box.
 */
package com.ixraren.cloudplay.transport.download;

import android.view.View;
import android.widget.CheckBox;

class DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener
  implements View.OnClickListener
{
  final DownLoadFinishFragment$DownLoadFileAdapter adapter;
  private CheckBox checkBox;

  DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(DownLoadFinishFragment$DownLoadFileAdapter adapter, CheckBox checkBox)
  {
    this.adapter = adapter;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View view)
  {
    this.checkBox.toggle();
  }
}
