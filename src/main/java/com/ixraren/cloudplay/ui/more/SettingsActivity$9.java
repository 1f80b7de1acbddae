/*
 * Handles the cancel button in the stream popup. It closes the popup without touching the stored
 * stream choice.
 */
package com.ixraren.cloudplay.ui.more;

import android.view.View;

class SettingsActivity$9
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsActivity$9(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.popupWindow != null)
      this.activity.popupWindow.dismiss();
  }
}
