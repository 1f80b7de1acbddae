/*
 * Hides the translucent backdrop whenever the stream popup closes, whether by a list choice or by
 * the cancel button.
 */
package com.ixraren.cloudplay.ui.more;

import android.view.View;
import android.widget.PopupWindow;

class SettingsActivity$7
  implements PopupWindow.OnDismissListener
{
  final SettingsActivity activity;

  SettingsActivity$7(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDismiss()
  {
    this.activity.translucentBg.setVisibility(View.INVISIBLE);
  }
}
