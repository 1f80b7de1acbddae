/*
 * Runs the DetectUpgradeTask check behind a progress HUD. onPreExecute shows the HUD, and
 * onPostExecute passes the result to handleUpgradeInfo. That method closes the HUD, then either
 * shows a newest-version toast when no upgrade info came back or hands the info to the base
 * handling.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Context;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.UpgradeInfo;
import com.ixraren.cloudplay.tasks.DetectUpgradeTask;
import com.ixraren.cloudplay.widget.ProgressHUD;

class SettingsMoreAboutUsActivity$CheckUpgrade extends DetectUpgradeTask
{
  private ProgressHUD progressHud;

  public SettingsMoreAboutUsActivity$CheckUpgrade(Context context, DetectUpgradeTask.UpdateListener listener)
  {
    super(context, listener);
  }

  @Override
  protected void handleUpgradeInfo(UpgradeInfo upgradeInfo)
  {
    // progressHud was assigned in onPreExecute, which AsyncTask runs before onPostExecute, so it
    // is set by the time this runs.
    this.progressHud.dismiss();
    // A null result means no upgrade is available, so only the newest-version toast is shown.
    if (upgradeInfo == null)
    {
      Toast.makeText(getContext(), R.string.str_this_is_the_newest_version, Toast.LENGTH_SHORT).show();
      return;
    }
    super.handleUpgradeInfo(upgradeInfo);
  }

  @Override
  protected void onPostExecute(UpgradeInfo result)
  {
    // The result is routed straight into the overridden handleUpgradeInfo, so the HUD is closed
    // whatever the outcome.
    handleUpgradeInfo(result);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Passes SettingsMoreAboutUsActivity$CheckUpgrade$1 as the HUD's cancel listener, so
    // cancelling the HUD also cancels this task.
    this.progressHud = ProgressHUD.showHud(getContext(), getContext().getString(R.string.str_checking_new_version), true, true, new SettingsMoreAboutUsActivity$CheckUpgrade$1(this));
  }
}
