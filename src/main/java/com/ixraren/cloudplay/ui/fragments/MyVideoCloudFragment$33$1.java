/*
 * Checks a name typed into the rename dialog and either reports an error or starts the rename. The
 * name is trimmed first. A name over 100 characters, or one that StringUtil reports as holding
 * illegal file characters, closes the dialog and opens an error dialog with an OK button. Any
 * other name starts a FolderNavigateTask with code 1, the original path and the new name.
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

class MyVideoCloudFragment$33$1 implements DialogInterface.OnClickListener {
    final MyVideoCloudFragment$33 listener;
    /**
     * Path of the item being renamed, read before the action popup closed.
     */
    final String path;

    MyVideoCloudFragment$33$1(MyVideoCloudFragment$33 listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // udpateName is the edit field inside the custom input dialog, and the cast relies on this
        // listener being set on a CustomInputDialog.
        String newName = ((EditText) ((CustomInputDialog) dialog).findViewById(R.id.udpateName)).getText().toString().trim();
        // Length is counted after trimming, so 99 letters with a space at each end, 101 characters
        // in all, still pass.
        if (newName.length() > 100) {
            dialog.dismiss();
            CustomRemindDialog.Builder renameDialog = new CustomRemindDialog.Builder(this.listener.fragment.getActivity());
            renameDialog.setTitle(R.string.rename_error_title);
            // The message depends on whether the entry at selectedChild in currentFiles is a
            // folder.
            if (((FileInfo) this.listener.fragment.currentFiles.get(this.listener.fragment.selectedChild)).isDir()) {
                renameDialog.setMessage(R.string.rename_folder_too_long);
            } else {
                renameDialog.setMessage(R.string.rename_file_too_long);
            }
            renameDialog.setPositiveButton(R.string.ok, null);
            renameDialog.show();
        } else if (StringUtil.hasIllegalFileChars(newName)) {
            dialog.dismiss();
            CustomRemindDialog.Builder renameDialog = new CustomRemindDialog.Builder(this.listener.fragment.getActivity());
            renameDialog.setTitle(R.string.rename_error_title);
            renameDialog.setMessage(R.string.rename_illegal_chars);
            renameDialog.setPositiveButton(R.string.ok, null);
            renameDialog.show();
        } else {
            FolderNavigateTask navigateTask = new FolderNavigateTask(this.listener.fragment.activity, 1, this.path, newName, this.listener.fragment);
            Void[] voidArr = new Void[0];
            navigateTask.execute(voidArr);
            // The dialog is closed only after the task has been started.
            dialog.dismiss();
        }
    }
}
