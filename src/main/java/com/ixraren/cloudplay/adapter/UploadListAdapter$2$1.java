/*
 * Carries out a confirmed deletion of one upload record. It cancels the upload if it is running
 * and removes the database row. It asks for the server file to be deleted when the upload had not
 * completed and has a file id. It then reloads history from the database and refreshes the list.
 */
package com.ixraren.cloudplay.adapter;

import android.content.DialogInterface;

import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

class UploadListAdapter$2$1 implements DialogInterface.OnClickListener {

	final UploadListAdapter$2 deleteListener;

	UploadListAdapter$2$1(UploadListAdapter$2 deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean isTask = false;
		// state 1: the upload is running, so cancel it first
		if (this.deleteListener.info.status == 1) {
			isTask = true;
			this.deleteListener.info.status = 0;
			this.deleteListener.adapter.updateThread.cancelUpload(this.deleteListener.info);
		}
		this.deleteListener.adapter.dbHelper.deleteUploadHistory(this.deleteListener.info.id);
		// A running upload was reset to status 0 above, so it also reaches this branch. The path
		// is serverPath with name appended directly, e.g. "/v/" and "a.mp4" give "/v/a.mp4".
		if (this.deleteListener.info.status != 4
				&& !StringUtil.isEmpty(this.deleteListener.info.fileId)) {
			List<String> paths = new ArrayList<String>();
			paths.add((new StringBuilder(String
					.valueOf(this.deleteListener.info.serverPath))).append(
					this.deleteListener.info.name).toString());
			UploadUtil.deleteFilesAsync(paths);
		}
		this.deleteListener.adapter.history = LocalVideoUtil
				.filterUploadHistory(this.deleteListener.adapter.dbHelper);
		this.deleteListener.adapter.refreshList();
		this.deleteListener.adapter.listView.getMList().getTouchListener().resetState();
		// only a cancelled running upload frees a slot for the next one
		if (isTask)
			(new Thread(new UploadListAdapter$2$1$1(this))).start();
	}
}
