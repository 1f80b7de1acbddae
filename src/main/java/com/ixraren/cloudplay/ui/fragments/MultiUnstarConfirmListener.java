/*
 * Runs when the multi-row unstar dialog is confirmed: collects the ids of every checked row into a
 * JSON array and starts a FolderNavigateTask with code 6 on them, passing the fragment as the last
 * argument.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.DialogInterface;

import com.ixraren.cloudplay.asynctask.FolderNavigateTask;

import org.json.JSONArray;

class MultiUnstarConfirmListener implements DialogInterface.OnClickListener {
	final UnstarClickListener parent;

	MultiUnstarConfirmListener(UnstarClickListener UnstarClickListener) {
		parent = UnstarClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JSONArray array = new JSONArray();
		boolean state = true;
		// Checked-state keys are list indexes already adjusted for header views, so they index
		// fileInfos directly.
		for (int position : parent.fragment.adapter.getCheckedStates()
				.keySet()) {
			array.put(parent.fragment.fileInfos.get(position).getId());
			state &= parent.fragment.fileInfos.get(position).isStar();
		}

		new FolderNavigateTask(parent.fragment.activity, 6,
				array.toString(), null, parent.fragment).execute();
	}

}
