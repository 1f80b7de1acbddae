package com.ixraren.cloudplay.ui.fragments;

import android.widget.PopupWindow;

class MyVideoCloudFragment$19
  implements PopupWindow.OnDismissListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$19(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss()
  {
    // Hides the dim layer when this popup closes; 4 is View.INVISIBLE.
    fragment.dimOverlay.setVisibility(4);
  }
}
