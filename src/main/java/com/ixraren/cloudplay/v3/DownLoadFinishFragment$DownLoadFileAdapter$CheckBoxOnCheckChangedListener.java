/*
 * Per-row checkbox listener that records a check in the adapter's checkedStates under the row's
 * position and removes the entry on uncheck.
 */
package com.ixraren.cloudplay.v3;

import android.widget.CompoundButton;

class DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {
  final DownLoadFinishFragment$DownLoadFileAdapter adapter;
  private int position;

  DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(DownLoadFinishFragment$DownLoadFileAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (isChecked) {
      adapter.checkedStates.put(position, true);
    } else {
      adapter.checkedStates.remove(position);
    }

    // Any check that leaves the map non-empty enters edit mode; unchecking the last row does not
    // leave it, which only cancel, back or a confirmed delete do.
    if (adapter.checkedStates.size() > 0) {
      adapter.fragment.enterEditMode();
    }
  }
}
