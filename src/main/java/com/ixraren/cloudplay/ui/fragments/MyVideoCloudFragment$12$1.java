/*
 * Confirm button of the multi-delete dialog: starts a FolderNavigateTask with code 14 for the
 * selected-paths text captured when the dialog was built, passing null as the fourth argument.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;

class MyVideoCloudFragment$12$1
  implements DialogInterface.OnClickListener
{
  final MyVideoCloudFragment$12 clickListener;
  final String files;

  MyVideoCloudFragment$12$1(MyVideoCloudFragment$12 clickListener, String files)
  {
    this.clickListener = clickListener;
    this.files = files;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    new FolderNavigateTask(clickListener.fragment.activity, 14, files, null, clickListener.fragment).execute(new Void[0]);
  }
}
