/*
 * Opens the terms-of-use screen from the About Us page. No transition override is set here, so the
 * default animation is used.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Intent;
import android.view.View;

class SettingsMoreAboutUsActivity$1
  implements View.OnClickListener
{
  final SettingsMoreAboutUsActivity activity;

  SettingsMoreAboutUsActivity$1(SettingsMoreAboutUsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), SettingsTermsOfUseActivity.class);
    this.activity.startActivity(intent);
  }
}
