/*
 * Runs when the single-row unstar dialog from MessageHandler is confirmed. It wraps the id of the
 * file at selectedPosition in a one-element JSON array and starts a FolderNavigateTask with code
 * 6, the same call the multi-row path makes.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;

import org.json.JSONArray;

class SingleUnstarConfirmListener implements DialogInterface.OnClickListener {
    final MessageHandler handler;

    SingleUnstarConfirmListener(MessageHandler messagehandler) {
        handler = messagehandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONArray array = new JSONArray();
        array.put(handler.fragment.fileInfos.get(handler.fragment.selectedPosition).getId());
        new FolderNavigateTask(handler.fragment.activity, 6, array.toString(),
                null, handler.fragment).execute();
    }
}
