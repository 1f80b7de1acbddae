/*
 * Click listener that closes streamPopup when it has been created; while streamPopup is null, the
 * click does nothing.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$18
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$18(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (fragment.streamPopup != null)
      fragment.streamPopup.dismiss();
  }
}
