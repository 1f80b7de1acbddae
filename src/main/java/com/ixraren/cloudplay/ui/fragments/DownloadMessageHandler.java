/*
 * Handler given to the download adapter. A what 1 message carrying a row index in arg1 becomes a
 * confirmation dialog for deleting that single task. Confirming hands the task object to
 * DeleteConfirmListener. Messages with other codes are ignored.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.os.Handler;
import android.os.Message;

import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;

class DownloadMessageHandler extends Handler {

    final DownloadFragment fragment;

    DownloadMessageHandler(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 确认删除单个任务
            case 1:
                // The index is stored before it is checked against the current downloadInfos. A
                // message whose row no longer exists after a refresh therefore shows no dialog.
                fragment.pendingPosition = msg.arg1;
                if (fragment.downloadInfos != null && fragment.pendingPosition < fragment.downloadInfos.size()) {
                    NewDownloadInfo downloadInfo = fragment.downloadInfos.get(fragment.pendingPosition);
                    StringBuilder sb = new StringBuilder();
                    CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(fragment.activity);

                    sb.append(fragment.getString(R.string.delete_file)).append("'");
                    String s = downloadInfo.getName();
                    // Names over 26 characters keep their first 20 and last 6 characters around an
                    // ellipsis, e.g. a 40-character name becomes 20 + 3 + 6 = 29. The multi-delete
                    // dialog uses 36 and 30 instead.
                    if (s.length() > 26) {
                        sb.append(s.substring(0, 20)).append("...").append(s.substring(s.length() - 6));
                    } else {
                        sb.append(s);
                    }
                    sb.append("'").append(fragment.getString(R.string.confirm_delete_download_1));

                    builder.setMessage(sb.toString());
                    // The task object, not the index, is passed on, so the confirmation deletes
                    // that task by its id even if the list changes meanwhile.
                    builder.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this, downloadInfo));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.showDialog();
                }
                break;
            default:
                break;
        }
    }
}
