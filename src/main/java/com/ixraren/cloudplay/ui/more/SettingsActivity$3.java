/*
 * Opens the user feedback screen when its settings row is clicked.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.R;

class SettingsActivity$3
  implements View.OnClickListener
{
  final SettingsActivity activity;

  SettingsActivity$3(SettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), SettingsUserFeedbackActivity.class);
    this.activity.startActivity(intent);
    // Replaces the default transition with a slide in from the right. It is called right after
    // startActivity so that it applies to this launch.
    this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }
}
