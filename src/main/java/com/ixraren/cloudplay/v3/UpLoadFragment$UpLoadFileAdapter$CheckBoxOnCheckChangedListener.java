/*
 * Writes one row's checkbox state into the adapter's checkedItems under the position fixed at
 * construction, and puts the fragment into edit mode while anything is checked.
 */
package com.ixraren.cloudplay.v3;

import android.widget.CompoundButton;

/**
 * 当item的checkbox点击时，改变“是否被选中”属性的值的相应的操作
 */
class UpLoadFragment$UpLoadFileAdapter$CheckBoxOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

  final UpLoadFragment$UpLoadFileAdapter adapter;
  private int position;

  UpLoadFragment$UpLoadFileAdapter$CheckBoxOnCheckChangedListener(UpLoadFragment$UpLoadFileAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * 如果是点击选中/取消, 改变HashMap中“是否选中”的值
   *
   * @param buttonView buttonView
   * @param isChecked  isChecked
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      adapter.checkedItems.put(position, true);
    } else {
      adapter.checkedItems.remove(position);
    }
    // Unchecking the last row does not leave edit mode here; edit mode ends only through the
    // fragment's own cancel, back or action paths.
    if (adapter.checkedItems.size() > 0) {
      adapter.fragment.enterEditMode();
    }
  }
}
