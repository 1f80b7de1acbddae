/*
 * Menu item that dismisses the more menu if it has been built, then opens FileExploreActivity. It
 * passes the current folder, the selected-paths text, mode 13 and navigateNum 1, and starts the
 * activity for result with request code 13, so the result can be told apart from the mode-12
 * launch.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.ixraren.cloudplay.ui.FileExploreActivity;

class MyVideoCloudFragment$15
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$15(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    String files = fragment.getSelectedPathsText();
    if (fragment.moreMenuPopup != null)
      fragment.moreMenuPopup.dismiss();
    Intent intent = new Intent(fragment.activity, FileExploreActivity.class);
    intent.putExtra("navigationPath", fragment.currentPath);
    intent.putExtra("navigationFiles", files);
    intent.putExtra("mode", 13);
    intent.putExtra("navigateNum", 1);
    fragment.startActivityForResult(intent, 13);
  }
}
