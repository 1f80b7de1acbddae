/*
 * Cancel listener for the version-check progress HUD. Cancelling the HUD cancels the upgrade task
 * with interruption allowed, so its onPostExecute is skipped.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.DialogInterface;

class SettingsMoreAboutUsActivity$CheckUpgrade$1
  implements DialogInterface.OnCancelListener
{
  final SettingsMoreAboutUsActivity$CheckUpgrade upgradeTask;

  SettingsMoreAboutUsActivity$CheckUpgrade$1(SettingsMoreAboutUsActivity$CheckUpgrade upgradeTask)
  {
    this.upgradeTask = upgradeTask;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.upgradeTask.cancel(true);
  }
}
