package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.datatransmission.download.DownloadManager;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

/**
 * Deletes the confirmed task. A result of -1 shows an alert and leaves the list as it is.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DownloadMessageHandler outer;
    final DownloadInfo info;

    DeleteConfirmListener(DownloadMessageHandler outer, DownloadInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DownloadManager.getInstance(outer.fragment.activity).deleteDownload(info.getmId(), true) != -1) {
            // Detaches the listener so the removed task sends no more updates to the fragment.
            DownloadManager.getInstance(outer.fragment.activity).setDownloadListener(info.getmId(), null);
            outer.fragment.refreshList();
        } else {
            CustomRemindDialog.showTitledMessage(outer.fragment.activity, R.string.alert, R.string.hint12);
        }
    }
}
