/*
 * Handles clicks on the rating row by opening the str_google_play address through
 * GuideTasksFragment.openUrl.
 */
package com.ixraren.cloudplay.ui.more;

import android.view.View;

import com.ixraren.cloudplay.R;

class SettingsActivity$1
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsActivity$1(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    GuideTasksFragment.openUrl(this.activity, this.activity.getString(R.string.str_google_play));
  }
}
