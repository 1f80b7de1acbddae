package com.ixraren.cloudplay.ui.fragments;

import android.widget.PopupWindow;

class MyVideoCloudFragment$13
  implements PopupWindow.OnDismissListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$13(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss()
  {
    // Clears the fragment's overlays, then hides the dim layer; 4 is View.INVISIBLE.
    fragment.dismissOverlays();
    fragment.dimOverlay.setVisibility(4);
  }
}
