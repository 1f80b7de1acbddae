/*
 * Confirm-button handler of the single-task delete dialog built by DownloadMessageHandler. It
 * deletes the chosen task through DownloadManagerV3; on success it detaches the task's listener
 * and refreshes the list, otherwise it shows an alert.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.R;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DownloadMessageHandler outer;
    final NewDownloadInfo info;

    DeleteConfirmListener(DownloadMessageHandler outer, NewDownloadInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A return of -1 from deleteTask is treated as failure, and any other value counts as
        // success.
        if (DownloadManagerV3.getInstance(outer.fragment.activity).deleteTask(info.getmId(), true) != -1) {
            DownloadManagerV3.getInstance(outer.fragment.activity).setDownloadListener(info.getmId(), null);
            outer.fragment.refreshList();
        } else {
            CustomRemindDialog.showTitledMessage(outer.fragment.activity, R.string.alert, R.string.hint12);
        }
    }
}
