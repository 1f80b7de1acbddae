/*
 * Delete button in select mode: checks the selection, then asks for confirmation before deleting.
 * An empty selection shows a no-item notice. Otherwise every selected row is checked, the first
 * one before the loop and the rest inside it. Any non-folder whose status counts as uploading
 * stops the delete with a notice. When all rows pass, a dialog names the first selected file, and
 * its confirm button is MyVideoCloudFragment$12$1.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.util.Iterator;

class MyVideoCloudFragment$12
  implements View.OnClickListener
{
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$12(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    if (fragment.selectMode != 0)
    {
      if (!fragment.fileAdapter.getSelectedMap().keySet().isEmpty())
      {
        // Selected-map keys are adapter positions; only the first file's name appears in the
        // dialog.
        Iterator<Integer> iterator = fragment.fileAdapter.getSelectedMap().keySet().iterator();
        int position = iterator.next().intValue();
        FileInfo firstFile = (FileInfo) fragment.fileAdapter.getItem(position);
        // Deleting is refused while any selected file is still uploading
        if (firstFile.isDir() || !BaseFileInfo.isUploading(firstFile.getStatus()))
        {
          FileInfo nextFile;
          do
          {
            // Running out of keys means every row passed, so the dialog is built here.
            if (!iterator.hasNext())
            {
              String files = fragment.getSelectedPathsText();
              StringBuilder messageText = new StringBuilder();
              CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(fragment.activity);
              messageText.append(fragment.getString(R.string.confirm_delete_1));
              messageText.append("'");
              String name = firstFile.getName();
              // Same shortening as single delete: a name over 36 characters keeps its first 30,
              // then '...', then its last 6.
              if (name.length() > 36)
              {
                messageText.append(name.substring(0, 30));
                messageText.append("...");
                messageText.append(name.substring(name.length() - 6));
              }
              else
              {
                messageText.append(name);
              }
              builder.setMessage(messageText.append("'").append(fragment.getString(R.string.confirm_delete_3))
                  .append(fragment.getString(R.string.confirm_delete_2)).toString());
              builder.setPositiveButton(R.string.confirm_delete, new MyVideoCloudFragment$12$1(this, files));
              builder.setNegativeButton(R.string.str_cancel, null);
              builder.showDialog();
              return;
            }
            int nextPosition = iterator.next().intValue();
            nextFile = (FileInfo) fragment.fileAdapter.getItem(nextPosition);
          } while (nextFile.isDir() || !BaseFileInfo.isUploading(nextFile.getStatus()));
          CustomRemindDialog.showMessage(fragment.activity, R.string.file_uploading_cannot_delete);
          return;
        }
        CustomRemindDialog.showMessage(fragment.activity, R.string.file_uploading_cannot_delete);
      }
      else
      {
        CustomRemindDialog.showMessage(fragment.activity, R.string.no_item_selected);
      }
    }
  }
}
