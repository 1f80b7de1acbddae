/*
 * Bottom-bar star button in select mode: it toggles the star state of every selected row with one
 * FolderNavigateTask. It walks the adapter's selected keys, collects each file's id into one array
 * and a {pid, id} object into another, and ANDs their star flags. If all were starred, it sends
 * the id array with code 6; otherwise it sends the object array with code 5. The button icon is
 * swapped to match.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyVideoCloudFragment$10
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$10(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (fragment.selectMode != 0)
    {
      JSONArray idArray = new JSONArray();
      JSONArray starArray = new JSONArray();
      // Starts true; an empty selection sends nothing.
      boolean allStarred = true;
      if (fragment.fileAdapter.getSelectedMap().isEmpty())
      {
        return;
      }
      // Keys are adapter positions; each one is looked up with getItem and cast to FileInfo.
      for (Integer key : fragment.fileAdapter.getSelectedMap().keySet())
      {
        int position = key;
        idArray.put(((FileInfo) fragment.fileAdapter.getItem(position)).getId());
        try
        {
          JSONObject object = new JSONObject();
          object.put("pid", ((FileInfo) fragment.fileAdapter.getItem(position)).getPid());
          object.put("id", ((FileInfo) fragment.fileAdapter.getItem(position)).getId());
          starArray.put(object);
        }
        catch (JSONException e)
        {
          CustomRemindDialog.showMessage(fragment.activity, R.string.error_unknown);
          return;
        }
        // Example: three selected files with two of them starred give false, so all three are sent
        // for starring.
        allStarred = ((FileInfo) fragment.fileAdapter.getItem(position)).isStar() & allStarred;
      }
      // Unstar only when every selected file is starred, otherwise star them all
      FolderNavigateTask task = !allStarred ? new FolderNavigateTask(fragment.activity, 5, starArray.toString(), null, fragment)
          : new FolderNavigateTask(fragment.activity, 6, idArray.toString(), null, fragment);
      int imageRes = !allStarred ? R.drawable.favorite_btm_unstar : R.drawable.favorite_btm_star;
      fragment.secondActionIcon.setImageResource(imageRes);
      task.execute(new Void[0]);
    }
  }
}
