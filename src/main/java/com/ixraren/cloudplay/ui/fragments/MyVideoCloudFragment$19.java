/*
 * Popup dismiss listener that sets the dim layer INVISIBLE when its popup closes and runs no other
 * cleanup.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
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
    // Hides the dim layer when this popup closes.
    fragment.dimOverlay.setVisibility(View.INVISIBLE);
  }
}
