package com.ixraren.cloudplay.ui.more;

import android.view.View;
import android.widget.AdapterView;

class SettingsActivity$8
  implements AdapterView.OnItemClickListener
{
  final SettingsActivity activity;

  SettingsActivity$8(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.userConfig.setPreferMultipleStream(position);
    // The label is re-read from userConfig rather than taken from position, so it shows what was
    // actually stored.
    this.activity.selectedStreamText.setText(this.activity.streamNames[this.activity.userConfig.getPreferMultipleStream()]);
    if (this.activity.popupWindow != null)
      this.activity.popupWindow.dismiss();
  }
}
