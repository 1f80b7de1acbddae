/*
 * Writes every change of the no-Wi-Fi warning switch straight to userConfig, so the stored flag
 * follows the switch.
 */
package com.ixraren.cloudplay.ui.more;

import com.ixraren.cloudplay.widget.SlipButton;

class SettingsActivity$6
  implements SlipButton.OnSwitchListener
{
  final SettingsActivity activity;

  SettingsActivity$6(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSwitchChanged(boolean state)
  {
    this.activity.userConfig.setPromptWithoutWifi(state);
  }
}
