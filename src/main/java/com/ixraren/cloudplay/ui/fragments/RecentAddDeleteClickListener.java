/*
 * Positive button of the single-row delete dialog opened by RecentAddHandler's message 1. It puts
 * the id of the file at the fragment's selectedPosition into a one-element JSON array and starts a
 * type 7 FolderNavigateTask with the fragment as its listener.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.BaseFileInfo;

import org.json.JSONArray;

class RecentAddDeleteClickListener implements DialogInterface.OnClickListener {

	private final RecentAddHandler owner;

	RecentAddDeleteClickListener(RecentAddHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JSONArray list = new JSONArray();
		// selectedPosition was set from the message's arg1 before the dialog was shown, so it
		// names the row the dialog asked about.
		BaseFileInfo fileInfo = owner.owner.fileInfos
				.get(owner.owner.selectedPosition);
		list.put(fileInfo.getId());
		new FolderNavigateTask(owner.owner.activity, 7,
				list.toString(), null, owner.owner).execute();
	}
}
