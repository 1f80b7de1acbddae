/*
 * Rename item of the more menu: it closes the menu, then opens an input dialog for the selected
 * path, with MyVideoCloudFragment$14$1 as its confirm button. The hint is the text after the last
 * '/'. Example: '/videos/clip.mp4' gives 'clip.mp4'; a null path or one without '/' gets a fixed
 * English hint.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.ui.customview.CustomInputDialog;

class MyVideoCloudFragment$14
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$14(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    String path = fragment.getSelectedPathsText();
    fragment.moreMenuPopup.dismiss();
    CustomInputDialog.Builder builder = new CustomInputDialog.Builder(fragment.activity);
    builder.setTitle(R.string.str_rename);
    // Prefill with the current file name taken from the path
    if ((path != null) && (path.lastIndexOf("/") != -1))
      builder.setHint(path.substring(path.lastIndexOf("/") + 1));
    else
      builder.setHint("input file name");
    // The path, not the hint, goes to the confirm listener, so the rename targets what was
    // selected when the dialog opened.
    builder.setPositiveButton(R.string.str_ok, new MyVideoCloudFragment$14$1(this, path));
    builder.setNegativeButton(R.string.str_cancel, null);
    builder.show();
  }
}
