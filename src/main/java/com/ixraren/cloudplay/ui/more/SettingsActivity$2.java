/*
 * Shows the stream-choice popup at the bottom of the window. It first reveals the translucent
 * backdrop, which SettingsActivity$7 hides again when the popup is dismissed.
 */
package com.ixraren.cloudplay.ui.more;

import android.view.Gravity;
import android.view.View;

class SettingsActivity$2
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsActivity$2(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.popupWindow != null)
    {
      this.activity.translucentBg.setVisibility(View.VISIBLE);
      this.activity.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
  }
}
