/*
 * Keeps the adapter's checked positions in step with one row's checkbox. A check stores the row's
 * position as true and an uncheck removes it. Either way the fragment enters edit mode, which
 * redraws the list.
 */
package com.ixraren.cloudplay.transport.download;

import android.widget.CompoundButton;

class DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final DownLoadFinishFragment$DownLoadFileAdapter adapter;
  private int position;

  DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(DownLoadFinishFragment$DownLoadFileAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
      this.adapter.checkedMap.put(this.position, true);
    else
      this.adapter.checkedMap.remove(this.position);
    this.adapter.fragment.setEditMode(true);
  }
}
