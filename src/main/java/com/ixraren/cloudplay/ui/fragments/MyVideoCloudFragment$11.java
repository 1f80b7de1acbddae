/*
 * When selectMode is not 0, posts message 8 to the fragment's handler after 100 ms; in mode 0 the
 * click does nothing.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

class MyVideoCloudFragment$11
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$11(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (fragment.selectMode != 0)
      fragment.handler.sendEmptyMessageDelayed(8, 100L);
  }
}
