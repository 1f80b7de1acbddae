/*
 * Confirm-button listener for the single-file delete dialog built in MyVideoCloudFragment$1. When
 * pressed, it closes any opened list items and starts a FolderNavigateTask with code 4, passing
 * the captured path and the fragment's current folder, then dismisses the dialog.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;

class MyVideoCloudFragment$1$1
  implements DialogInterface.OnClickListener
{
  final MyVideoCloudFragment$1 messageHandler;
  final String files;
  final CustomMessageDialog.Builder builder;

  MyVideoCloudFragment$1$1(MyVideoCloudFragment$1 messageHandler, String files, CustomMessageDialog.Builder builder)
  {
    this.messageHandler = messageHandler;
    this.files = files;
    this.builder = builder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    messageHandler.fragment.listView.closeOpenedItems();
    new FolderNavigateTask(messageHandler.fragment.activity, 4, files, messageHandler.fragment.currentPath, messageHandler.fragment).execute(new Void[0]);
    builder.dismiss();
  }
}
