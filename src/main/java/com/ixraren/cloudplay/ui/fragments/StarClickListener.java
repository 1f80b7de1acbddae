/*
 * Star button of the edit-mode bar. It builds two payloads for the checked rows, a list of ids and
 * a list of {pid, id} objects, and chooses by whether every checked file is already starred: if
 * all are starred it sends the ids with type 6, otherwise the objects with type 5. The icon
 * switches to the opposite action before the task runs.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.View;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StarClickListener implements View.OnClickListener {

	private final RecentAddFragment owner;

	StarClickListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		JSONArray unstarList = new JSONArray();
		JSONArray starList = new JSONArray();
		boolean allStared = true;

		// Rows are read through the adapter by checked position, and each row is used for both
		// payloads and the starred test.
		for (Integer position : owner.adapter.getCheckedStates().keySet()) {
			unstarList.put(((BaseFileInfo) owner.adapter.getItem(position))
					.getId());
			JSONObject object = new JSONObject();
			try {
				object.put("pid",
						((HistoryFileInfo) owner.adapter.getItem(position))
								.getPid());
				object.put("id",
						((HistoryFileInfo) owner.adapter.getItem(position))
								.getId());
				starList.put(object);
			} catch (JSONException e) {
				CustomRemindDialog.showMessage(owner.activity,
						R.string.error_unknown);
				// A JSON failure ends the whole action after the error dialog, so no task runs on
				// a partial list.
				return;
			}
			allStared &= ((HistoryFileInfo) owner.adapter.getItem(position)).isStar();
		}

		FolderNavigateTask navigateTask;
		if (!allStared) {
			navigateTask = new FolderNavigateTask(owner.activity,
					5, starList.toString(), null, owner);

		} else {
			navigateTask = new FolderNavigateTask(owner.activity,
					6, unstarList.toString(), null, owner);
		}

		int resId;
		// Two checked rows with one starred give allStared false, so type 5 runs and the icon
		// becomes the unstar image.
		resId = !allStared ? R.drawable.favorite_btm_unstar
				: R.drawable.favorite_btm_star;
		owner.starIcon.setImageResource(resId);
		navigateTask.execute();
	}
}
