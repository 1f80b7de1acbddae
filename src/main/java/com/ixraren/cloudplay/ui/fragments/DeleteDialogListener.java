/*
 * Confirm-button handler for the multi-delete dialog opened by DeleteClickListener; it deletes
 * each checked task and then leaves edit mode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.zalnera.newdownload.common.DownloadManagerV3;

class DeleteDialogListener implements DialogInterface.OnClickListener {

    final DeleteClickListener outer;

    DeleteDialogListener(DeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Checked keys are indexes into downloadInfos, so they must still match the list that was
        // on screen when the rows were checked. Each task's listener is set to null before
        // deleteTask runs.
        for (Integer position : outer.fragment.adapter.getCheckedStates().keySet()) {
            int i = position.intValue();
            DownloadManagerV3.getInstance(outer.fragment.activity).setDownloadListener(outer.fragment.downloadInfos.get(i).getmId(), null);
            DownloadManagerV3.getInstance(outer.fragment.activity).deleteTask(outer.fragment.downloadInfos.get(i).getmId(), true);
        }
        // exitEditMode clears the checked map and calls refreshList, which reloads the now shorter
        // task list.
        outer.fragment.exitEditMode();
    }
}
