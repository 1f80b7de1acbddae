/*
 * Confirm button of the rename dialog: it validates the trimmed text from the udpateName field
 * before any rename starts. The checks run in order. Over 100 characters shows a too-long notice.
 * Illegal file characters show another notice. Empty text just closes the dialog. Anything else
 * starts a FolderNavigateTask with code 1, the old path and the new name.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.ui.customview.CustomInputDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.common.StringUtil;

class MyVideoCloudFragment$14$1
  implements DialogInterface.OnClickListener
{
  final MyVideoCloudFragment$14 clickListener;
  final String path;

  MyVideoCloudFragment$14$1(MyVideoCloudFragment$14 clickListener, String path)
  {
    this.clickListener = clickListener;
    this.path = path;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The cast needs this listener to sit on a CustomInputDialog, as MyVideoCloudFragment$14
    // arranges.
    String newName = ((EditText) ((CustomInputDialog) dialog).findViewById(R.id.udpateName)).getText().toString().trim();
    if (newName.length() > 100)
    {
      dialog.dismiss();
      CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(clickListener.fragment.activity);
      builder.setTitle(R.string.rename_error_title);
      // The folder or file wording follows the first selected key, read as an index into
      // currentFiles.
      int position = clickListener.fragment.fileAdapter.getSelectedMap().keySet().iterator().next();
      if (((FileInfo) clickListener.fragment.currentFiles.get(position)).isDir())
        builder.setMessage(R.string.rename_folder_too_long);
      else
        builder.setMessage(R.string.rename_file_too_long);
      builder.setPositiveButton(R.string.ok, null);
      builder.show();
    }
    else if (StringUtil.hasIllegalFileChars(newName))
    {
      dialog.dismiss();
      CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(clickListener.fragment.activity);
      builder.setTitle(R.string.rename_error_title);
      builder.setMessage(R.string.rename_illegal_chars);
      builder.setPositiveButton(R.string.ok, null);
      builder.show();
    }
    else if (newName.length() == 0)
    {
      dialog.dismiss();
    }
    else
    {
      new FolderNavigateTask(clickListener.fragment.activity, 1, path, newName, clickListener.fragment).execute(new Void[0]);
      dialog.dismiss();
      // The bottom bar is refreshed right after the task starts, not when it finishes.
      clickListener.fragment.updateBottomBarState();
    }
  }
}
