/*
 * Turns messages sent to the fragment into list and popup actions, keyed by message.what. Messages
 * 2 to 5 carry a row's group and child index in arg1 and arg2, and each case first stores them in
 * fragment.selectedGroup and selectedChild, so the popup and dialog actions that follow work on
 * that row. Popups open at the bottom of the list, and dimOverlay is shown before they appear.
 * Deleting goes through a confirm dialog whose button is MyVideoCloudFragment$1$1, while starring
 * starts its FolderNavigateTask at once.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.ui.CloudShares;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.utils.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyVideoCloudFragment$1 extends Handler
{
  /**
   * Owning fragment; every case reads and writes its fields directly.
   */
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$1(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      if ((fragment.listView != null) && (fragment.listView.getChildAt(0) != null))
        fragment.listView.getChildAt(0).getLocationOnScreen(new int[] { -1, -1 });
      break;
    case 1:
      {
        // arg1 is the list position to show and arg2 is its pixel offset from the list top, as
        // setSelectionFromTop expects.
        int position = message.arg1;
        int top = message.arg2;
        fragment.listView.setSelectionFromTop(position, top);
        break;
      }
    case 2:
      fragment.selectedGroup = message.arg1;
      fragment.selectedChild = message.arg2;
      fragment.dimOverlay.setVisibility(View.VISIBLE);
      try
      {
        // If building the selected-files JSON throws, the error is only printed: the overlay stays
        // visible and no dialog opens.
        CloudShares.showShareDialog(fragment.getActivity(), fragment.getSelectedFilesJson(), fragment.buildShareParams(), fragment);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      break;
    case 3:
      {
        fragment.selectedGroup = message.arg1;
        fragment.selectedChild = message.arg2;
        if (fragment.actionPopup != null)
        {
          // The cast expects the adapter to hold FileInfo rows, since getFileInfo returns
          // BaseFileInfo.
          FileInfo info = (FileInfo) fragment.fileAdapter.getFileInfo(fragment.selectedGroup, fragment.selectedChild);
          if (info.isDir())
          {
            // Folders get no play entry at all.
            fragment.popupItemLayout.setVisibility(View.GONE);
          }
          else
          {
            fragment.popupItemLayout.setVisibility(View.VISIBLE);
            // Only playable files get an enabled play entry
            if (FileInfo.playable(info))
            {
              fragment.popupItemText.setTextColor(fragment.getResources().getColor(R.color.font_black_valid));
              fragment.popupItemLayout.setClickable(true);
            }
            else
            {
              fragment.popupItemText.setTextColor(fragment.getResources().getColor(R.color.font_grey_invalid));
              fragment.popupItemLayout.setClickable(false);
            }
          }
          fragment.dimOverlay.setVisibility(View.VISIBLE);
          // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom edge of the list's
          // window.
          fragment.actionPopup.showAtLocation(fragment.listView, 80, 0, 0);
        }
        break;
      }
    case 4:
      {
        fragment.selectedGroup = message.arg1;
        fragment.selectedChild = message.arg2;
        FileInfo info = (FileInfo) fragment.fileAdapter.getFileInfo(fragment.selectedGroup, fragment.selectedChild);
        CLog.debug(MyVideoCloudFragment.TAG, "Delete Dir : " + info.toString());
        // Folders can be deleted at any time; a file is refused only while its status counts as
        // uploading.
        if (!info.isDir() && BaseFileInfo.isUploading(info.getStatus()))
        {
          CustomRemindDialog.showMessage(fragment.activity, R.string.file_uploading_cannot_delete);
          break;
        }
        // The path is read now and captured in the button listener, so confirming deletes this row
        // even if selectedGroup or selectedChild change before the tap.
        String files = fragment.getFilePath(fragment.selectedGroup, fragment.selectedChild);
        StringBuilder messageText = new StringBuilder();
        CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(fragment.activity);
        messageText.append(fragment.getString(R.string.confirm_delete_1));
        messageText.append("'");
        String name = info.getName();
        // Long names are shortened to their head and tail
        if (name.length() > 36)
        {
          // Example: a 40-character name shows its first 30 characters, then '...', then its last
          // 6, 39 characters in all; a 36-character name is shown whole.
          messageText.append(name.substring(0, 30));
          messageText.append("...");
          messageText.append(name.substring(name.length() - 6));
        }
        else
        {
          messageText.append(name);
        }
        StringBuilder fullText = messageText.append("'").append(fragment.getString(R.string.confirm_delete_2));
        builder.setTitle(R.string.title_prompt_dialog);
        builder.setMessage(fullText.toString());
        // Confirming runs MyVideoCloudFragment$1$1 with the path; the cancel button gets no
        // listener.
        builder.setPositiveButton(R.string.confirm_delete, new MyVideoCloudFragment$1$1(this, files, builder));
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.showDialog();
        break;
      }
    case 5:
      {
        fragment.selectedGroup = message.arg1;
        fragment.selectedChild = message.arg2;
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        BaseFileInfo info = fragment.fileAdapter.getFileInfo(fragment.selectedGroup, fragment.selectedChild);
        try
        {
          // Starring needs both pid and id; if either put fails, an error notice is shown and no
          // task runs.
          object.put("pid", info.getPid());
          object.put("id", info.getId());
        }
        catch (JSONException e)
        {
          CustomRemindDialog.showMessage(fragment.activity, R.string.error_unknown);
          break;
        }
        // Toggle the star state of the file
        FolderNavigateTask task;
        if (!info.isStar())
        {
          array.put(object);
          task = new FolderNavigateTask(fragment.activity, 5, array.toString(), null, fragment);
          // The local star flag flips right away, before the task reports any result.
          info.setStar(true);
        }
        else
        {
          // Unstarring sends only the id, as a one-element JSON array, with code 6; starring sends
          // [{pid, id}] with code 5.
          array.put(info.getId());
          task = new FolderNavigateTask(fragment.activity, 6, array.toString(), null, fragment);
          info.setStar(false);
        }
        task.execute(new Void[0]);
        break;
      }
    case 8:
      // The more menu is built on first use and reused afterwards.
      if (fragment.moreMenuPopup == null)
        fragment.initMoreMenu();
      // Its first item is enabled only when selectMode is 1; any other mode greys it out and makes
      // it unclickable.
      if (fragment.selectMode == 1)
      {
        fragment.moreMenuFirstItem.setClickable(true);
        fragment.moreMenuFirstItem.setEnabled(true);
        fragment.moreMenuItemText.setTextColor(fragment.getResources().getColor(R.color.font_black_valid));
      }
      else
      {
        fragment.moreMenuFirstItem.setClickable(false);
        fragment.moreMenuFirstItem.setEnabled(false);
        fragment.moreMenuItemText.setTextColor(fragment.getResources().getColor(R.color.font_grey_invalid));
      }
      fragment.dimOverlay.setVisibility(View.VISIBLE);
      fragment.moreMenuPopup.showAtLocation(fragment.listView, 80, 0, 0);
      break;
    default:
      break;
    }
  }
}
