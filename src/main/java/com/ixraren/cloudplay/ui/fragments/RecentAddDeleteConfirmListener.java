/*
 * Positive button of the multi-row delete dialog. When the user confirms, it collects the id of
 * each checked position into one JSON array and sends them all in a single type 7
 * FolderNavigateTask, with the fragment as listener.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.BaseFileInfo;

import org.json.JSONArray;

class RecentAddDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final RecentAddCheckedDeleteClickListener owner;

	RecentAddDeleteConfirmListener(RecentAddCheckedDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JSONArray fileIds = new JSONArray();
		// Checked positions were stored with header views already subtracted, so they index
		// fileInfos directly.
		for (Integer position : owner.owner.adapter.getCheckedStates()
				.keySet()) {
			BaseFileInfo file = owner.owner.fileInfos.get(position);
			fileIds.put(file.getId());
		}
		new FolderNavigateTask(owner.owner.activity, 7,
				fileIds.toString(), null, owner.owner).execute();
	}
}
