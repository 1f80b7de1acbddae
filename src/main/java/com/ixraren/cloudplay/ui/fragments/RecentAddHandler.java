/*
 * Handles messages posted to the fragment's handler and turns them into per-row actions. Each
 * handled case first stores arg1 as the fragment's selectedPosition, because the share builders
 * and the delete dialog's listener read the row from there. Message 0 opens the share dialog, 1
 * asks to confirm a delete, and 2 toggles the star state; other codes are ignored.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.ui.CloudShares;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecentAddHandler extends Handler {

	final RecentAddFragment owner;

	RecentAddHandler(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Outside edit mode the share builders use this row; in edit mode they use the checked
			// rows instead.
			owner.selectedPosition = msg.arg1;
			try {
				owner.loadingLayout.setVisibility(View.VISIBLE);
				CloudShares.showShareDialog(owner.getActivity(), owner.buildShareIds(),
						owner.buildShareParams(), owner);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1: {
			owner.selectedPosition = msg.arg1;
			BaseFileInfo fileInfo = owner.fileInfos
					.get(owner.selectedPosition);
			StringBuilder messageBuilder = new StringBuilder();
			CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
					owner.activity);
			messageBuilder.append(owner.getString(R.string.delete_file_confirm));
			messageBuilder.append("'");
			String name = fileInfo.getName();
			// Names over 26 characters keep their first 20, then an ellipsis, then their last 6; a
			// 30-character name shows characters 0-19, '...', then 24-29.
			if (name.length() > 26) {
				messageBuilder
						.append(name.substring(0, 20));
				messageBuilder.append("...");
				messageBuilder.append(name.substring(name.length() - 6));
			} else {
				messageBuilder.append(name);
			}
			messageBuilder
					.append("'")
					.append(owner.getString(R.string.delete_file_confirm_tail));
			builder.setMessage(messageBuilder.toString());
			builder.setPositiveButton(R.string.delete, new RecentAddDeleteClickListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			builder.showDialog();
			break;
		}
		case 2: {
			owner.selectedPosition = msg.arg1;
			JSONArray list = new JSONArray();
			JSONObject object = new JSONObject();
			BaseFileInfo fileInfo = owner.fileInfos.get(owner.selectedPosition);
			try {
				object.put("pid", fileInfo.getPid());
				object.put("id", fileInfo.getId());
			} catch (JSONException e) {
				// On a JSON failure the user sees an error, and the break leaves the switch
				// without starting any task.
				CustomRemindDialog.showMessage(owner.activity,
						R.string.error_unknown);
				break;
			}

			FolderNavigateTask navigateTask;

			// Starring sends a {pid, id} object with type 5, and unstarring sends the bare id with
			// type 6. The local star flag flips before the task reports back, and a successful
			// onNavigateComplete then reloads the list.
			if (!fileInfo.isStar()) {
				list.put(object);
				navigateTask = new FolderNavigateTask(owner.activity,
						5, list.toString(), null, owner);
				fileInfo.setStar(true);
			} else {
				list.put(fileInfo.getId());
				navigateTask = new FolderNavigateTask(owner.activity,
						6, list.toString(), null, owner);
				fileInfo.setStar(false);
			}

			navigateTask.execute();

			break;
		}
		default:
			break;
		}
	}
}
