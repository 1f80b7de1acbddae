/*
 * Popup dismiss listener that runs the fragment's overlay cleanup, then hides the dim layer with
 * INVISIBLE, so the layer keeps its layout space.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;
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
    // Clears the fragment's overlays, then hides the dim layer.
    fragment.dismissOverlays();
    fragment.dimOverlay.setVisibility(View.INVISIBLE);
  }
}
