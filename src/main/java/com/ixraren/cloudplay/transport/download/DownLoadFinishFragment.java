/*
 * Shows finished downloads as a list, with an empty-state layout when there are none, and lets the
 * user play, select and delete them. The list is fetched from the download manager on creation, on
 * resume and on refresh type 1, and each reload carries checked rows over to the same tasks by id.
 * A long press, a checkbox change or select-all enters edit mode. Back or cancel leaves edit mode
 * and clears the selection. Delete asks for confirmation, then removes the checked tasks' files
 * and records and reloads.
 */
package com.ixraren.cloudplay.transport.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.common.DownloadManagerV3;
import com.zalnera.newdownload.entity.NewDownloadInfo;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.BackPressedListener;
import com.ixraren.cloudplay.transport.IRefresh;
import com.ixraren.cloudplay.transport.TransportFragment;
import com.ixraren.cloudplay.ui.player.VideoPlayerActivity;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.cloudplay.widget.CustomRemindDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class DownLoadFinishFragment extends TransportFragment implements BackPressedListener, IRefresh {

	private static final String TAG = DownLoadFinishFragment.class.getName();

	ListView listView;

	RelativeLayout emptyLayout;

	ImageView emptyImage;

	TextView emptyInfo;

	Activity activity;

	ArrayList<NewDownloadInfo> finishedTasks;

	/**
	 * The adapter reads this to show or hide the row checkboxes, and only setEditMode changes it.
	 */
	boolean editMode = false;

	DownLoadFinishFragment$DownLoadFileAdapter adapter;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_downloadfinish;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
	}

	private void initViews() {
		activity = getActivity();
		finishedTasks = new ArrayList<NewDownloadInfo>();
		// Created before loadFinishedTasks below, because remapping the checked rows reads the
		// adapter's checkedMap; the manager call likewise needs activity, which is set above.
		adapter = new DownLoadFinishFragment$DownLoadFileAdapter(this);
		listView.setAdapter(adapter);
		emptyImage.setImageResource(R.drawable.downloaded_empty);
		emptyInfo.setText(getString(R.string.downloaded_empty_info));
		loadFinishedTasks();
	}

	private void initListeners() {
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				setEditMode(true);
				return true;
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFinishedTasks();
	}

	/**
	 * Replaces the list with a fresh copy from the manager and moves the checked positions to the
	 * same tasks in the new list. The empty view shows when the result is null or empty.
	 */
	final void loadFinishedTasks() {
		// The old list is kept so that checked positions can be turned back into task ids before
		// the new list replaces it.
		ArrayList<NewDownloadInfo> oldTasks = finishedTasks;
		finishedTasks = DownloadManagerV3.getInstance(activity).getFinishedTasks();
		// null until the download service is connected
		finishedTasks = finishedTasks == null ? new ArrayList<NewDownloadInfo>() : finishedTasks;
		remapChecked(oldTasks);
		if(finishedTasks == null || finishedTasks.size() == 0){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Works in two passes. The first collects the ids of tasks checked in the old list, and the
	 * second marks each position in the new list whose task has one of those ids. For example, if
	 * position 2 was checked on task id 7 and task 7 is now at position 0, the map becomes
	 * {0=true}.
	 */
	private void remapChecked(ArrayList<NewDownloadInfo> oldTasks) {
		ArrayList<Object> checkedIds = new ArrayList<Object>();
		for (Integer pos : adapter.getCheckedMap().keySet()) {
			Boolean checked = adapter.getCheckedMap().get(pos);
			if (oldTasks != null && pos < oldTasks.size() && checked != null && checked) {
				checkedIds.add(oldTasks.get(pos).getmId());
			}
		}
		adapter.getCheckedMap().clear();
		for (int j = 0; j < finishedTasks.size(); j++) {
			if (checkedIds.contains(finishedTasks.get(j).getmId())) {
				adapter.getCheckedMap().put(j, true);
			}
		}
	}

	/**
	 * True only when every position has a true entry. With no tasks the loop never runs, so it
	 * returns true.
	 */
	private boolean isAllSelected() {
		for (int i = 0; i < finishedTasks.size(); i++) {
			if (adapter.getCheckedMap().get(i) != null) {
				if (adapter.getCheckedMap().get(i)) {
					continue;
				} else {
					return false;
				}
			} else {
				return false;
			}

		}
		return true;
	}

	private void showSelectHint() {
		Toast.makeText(getActivity(), "请至少选择一个条目", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refresh(int type, Object... params) {
		switch (type) {
			// reload the finished task list
			case 1:
				loadFinishedTasks();
				break;
			default:
				break;
		}
	}

	/**
	 * Updates the host controls before redrawing. The start control is always hidden, the
	 * operation controls follow isEdit, and the select-all state reflects whether every row is
	 * checked. editMode is set before notifyDataSetChanged so that getView shows or hides the
	 * checkboxes to match.
	 */
	void setEditMode(boolean isEdit) {
		setStartVisible(false);
		setOperationVisible(isEdit);
		setSelectAllState(isAllSelected());
		editMode = isEdit;
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleBackPressed() {
		// Consumes the back press only while editing, and leaves edit mode with nothing checked.
		if (editMode) {
			adapter.getCheckedMap().clear();
			setEditMode(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void cancelSelection() {
		adapter.getCheckedMap().clear();
		setEditMode(false);
	}

	@Override
	public void selectAll() {
		// Acts as a toggle: when every row is already checked it unchecks them all, otherwise it
		// checks every position.
		if (isAllSelected()) {
			adapter.getCheckedMap().clear();
		} else {
			for (int i = 0; i < finishedTasks.size(); i++) {
				adapter.getCheckedMap().put(i, true);
			}
		}
		setEditMode(true);
	}

	@Override
	public void deleteSelected() {
		// An empty selection only shows a short hint toast.
		if (adapter.getCheckedMap().size() == 0) {
			showSelectHint();
			return;
		}

		final Set<Integer> keySet = adapter.getCheckedMap().keySet();

		Iterator<Integer> i = keySet.iterator();
		NewDownloadInfo task = null;
		// The message names just one checked task, whichever key the HashMap iterator yields
		// first, which is not necessarily the lowest position.
		if (i.hasNext()) {
			task = finishedTasks.get(i.next());
		}
		StringBuilder sb = new StringBuilder();

		CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(activity);
		sb.append(getString(R.string.confirm_delete_1)).append("'");
		String taskTitle = task.getName();
		// A name longer than 36 characters is shortened to its first 30 characters, an ellipsis
		// and its last 6, so a 40-character name becomes 39 characters.
		if (taskTitle.length() > 36) {
			sb.append(taskTitle.substring(0, 30)).append("...").append(
					taskTitle.substring(taskTitle.length() - 6));
		} else {
			sb.append(taskTitle);
		}
		sb.append("'").append(getString(R.string.confirm_delete_3)).append(
				getString(R.string.confirm_delete_2));
		builder.setMessage(sb.toString());
		builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Runs only on confirm. For each checked task, the local file is removed first and
				// then its download record is deleted by id.
				Iterator<Integer> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					NewDownloadInfo task = finishedTasks.get(iterator.next());
					String local = task.getLocalPath();
					// The file goes with its row, whether downloaded (video/mp4) or found by the
					// local scan (video/mp4-local); a file left behind would come back with the scan.
					if (!TextUtils.isEmpty(local)) {
						new File(local).delete();
					}
					DownloadHelperV3.getInstance().delete(task.getmId());
				}
				adapter.getCheckedMap().clear();
				setEditMode(false);
				loadFinishedTasks();
			}
		});
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.showDialog();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Plays the task only if its file still exists locally, passing the task's cloud URI
			// as an extra; otherwise a remind dialog reports that the file was not found.
			NewDownloadInfo minfo = finishedTasks.get(i);
			File file = new File(minfo.getLocalPath());


			if (file.exists()) {
				Intent intent = new Intent(activity, VideoPlayerActivity.class);

				intent.putExtra("cloud_uri", minfo.getmUri());

				intent.setData(Uri.fromFile(file));
				startActivity(intent);
			} else {
				CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(getActivity());
				builder.setTitle(R.string.play_fail);
				builder.setMessage(R.string.play_file_not_found);
				builder.setPositiveButton(R.string.cloud_i_know, null);
				builder.show();
			}
		}
	};

}
