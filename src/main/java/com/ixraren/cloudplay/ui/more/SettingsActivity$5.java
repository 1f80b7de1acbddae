/*
 * Handles logout. It reports a launch through BipUtil, deletes the current user's preference file,
 * opens the Login screen and closes settings.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.ui.splash.Login;
import com.ixraren.cloudplay.utils.BipUtil;
import com.ixraren.cloudplay.utils.UserConfig;

class SettingsActivity$5
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsActivity$5(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    BipUtil.reportLaunch(this.activity);
    UserConfig userConfig = UserConfig.getInstance(this.activity);
    // The file to delete is named by the login name read from that same UserConfig, so the user's
    // stored settings go with it.
    userConfig.deletePreferenceFile(userConfig.getUserLoginName());
    Intent intent = new Intent(this.activity.getApplicationContext(), Login.class);
    // Login is started before finish(), so the user lands on Login rather than on the screen
    // beneath settings.
    this.activity.startActivity(intent);
    // RESULT_OK tells the caller that logout finished before this screen closes.
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
