/*
 * Runs the download list screen: it loads every task from the download manager, hangs a listener
 * on each, shows them through the adapter, and turns row taps and toolbar actions into resume,
 * pause and delete calls. The tasks list and the adapter's position-keyed selection are shared
 * with the adapter and its row listeners, and refreshTasks rebuilds both after each change.
 * setupViews must run before setupListeners or any manager callback, since they read activity,
 * tasks and adapter. onDestroy detaches the listeners from the last loaded tasks.
 */
package com.ixraren.cloudplay.transport.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.ixraren.cloudplay.transport.TransportActivity;
import com.ixraren.cloudplay.transport.TransportFragment;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download list screen. Rows are addressed by list position, and the selection map in the adapter
 * is keyed by those positions, so refreshTasks moves the selection to the new positions.
 */
public class DownLoadFragment extends TransportFragment implements BackPressedListener {

	private static final String TAG = DownLoadFragment.class.getName();
	
	ListView listView;

	RelativeLayout emptyLayout;

	ImageView emptyImage;

	TextView emptyInfo;

	ArrayList<NewDownloadInfo> tasks;
	Activity activity;
	/**
	 * When true, rows show checkboxes and taps select rather than start or pause.
	 */
	boolean editMode = false;
	DownLoadFragment$DownLoadFileAdapter adapter;

	private void setupViews() {
		setHasOptionsMenu(false);
		activity = getActivity();
		tasks = new ArrayList<NewDownloadInfo>();
		adapter = new DownLoadFragment$DownLoadFileAdapter(this);
		listView.setAdapter(adapter);
		emptyImage.setImageResource(R.drawable.downloading_empty);
		emptyInfo.setText(getString(R.string.downloading_empty_info));
		// The adapter must exist before this call since refreshTasks reads its selection.
		refreshTasks();
	}


	private void setupListeners() {
		listView.setOnItemClickListener(itemClickListener);
		// A long press enters edit mode without selecting the pressed row.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				setEditMode(true);
				return true;
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In edit mode a tap only adds the row; it never unselects it.
			if(editMode) {
				selectItem(position);
			}else {
				NewDownloadInfo info = tasks.get(position);
				toggleTask(info);
				refreshTasks();
			}
		}
	};

	final void refreshTasks() {
		// Keep the selection by task id, because positions can move once the list is reloaded.
		HashMap<Object, Boolean> checkedById = new HashMap<Object, Boolean>();
		for(Integer pos : adapter.getCheckedItems().keySet()) {
			checkedById.put(tasks.get(pos).getmId(), adapter.getCheckedItems().get(pos));
		}
		tasks = DownloadManagerV3.getInstance(activity).getAllTasks();
		// null until the download service is connected
		tasks = tasks == null ? new ArrayList<NewDownloadInfo>() : tasks;
		if (tasks == null || tasks.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			// Registration is repeated on each reload so tasks that appeared since the last one
			// also report back.
			for(NewDownloadInfo task : tasks) {
				DownloadManagerV3.getInstance(activity).setDownloadListener(task.getmId(), new DownLoadFragment$DownLoadListener(this));
			}
		}
		// Remap: if task id 7 was checked at position 2 and now sits at 0, it is stored under 0;
		// ids gone from the list drop out.
		adapter.getCheckedItems().clear();
		for(int i = 0; i < tasks.size(); i++) {
			Boolean checked = checkedById.get(tasks.get(i).getmId());
			if(checked != null) {
				adapter.getCheckedItems().put(i, checked);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * An empty list counts as all selected, because the loop has nothing to reject.
	 */
	private boolean isAllSelected() {
		boolean allSelected = false;
		for(int i = 0; i < tasks.size(); i++) {
			if(adapter.getCheckedItems().get(i) == null || !adapter.getCheckedItems().get(i)) {
				return allSelected;
			}
		}
		allSelected = true;
		return allSelected;
	}
	
	/**
	 * True when no checked task has code 1, the code toggleTask pauses; with nothing checked it is
	 * true.
	 */
	private boolean noneDownloading() {
		boolean noneDownloading = true;
		for(int i : adapter.getCheckedItems().keySet()) {
			if(tasks.get(i).getmControl() == 1) {
				noneDownloading = false;
				return noneDownloading;
			}
		}
		return noneDownloading;
	}

	final void notifyActivityRefresh() {
		((TransportActivity)getActivity()).refresh(1, new Object[]{});
	}
	
	private void showSelectHint(){
		Toast.makeText(getActivity(), "请至少选择一个条目", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Codes 0, 2, 4 and 6 resume once the helper's check passes, code 1 pauses, and other codes do
	 * nothing.
	 */
	private void toggleTask(NewDownloadInfo info) {
		switch(info.getmControl()) {
		case 0:
		case 2:
		case 4:
		case 6:
			if(DownloadHelperV3.getInstance().check(activity, true)) {
				DownloadManagerV3.getInstance(activity).resumeTask(info.getmId());
			}
			break;
		case 1:
			DownloadManagerV3.getInstance(activity).pauseTask(info.getmId(), true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Swaps in the manager's fresh copy of just this task, so progress events skip the full reload
	 * and leave the selection alone; an unknown id only redraws.
	 */
	void updateTask(int taskId) {
		NewDownloadInfo info = DownloadManagerV3.getInstance(activity).getTask(taskId);
		for(int i = 0; i < tasks.size(); i++) {
			if(tasks.get(i).getmId() == taskId) {
				tasks.set(i, info);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void resumeTask(NewDownloadInfo info) {
		switch(info.getmControl()) {
			case 0:
			case 2:
			case 4:
			case 6:
				if(DownloadHelperV3.getInstance().check(activity, true)) {
					DownloadManagerV3.getInstance(activity).resumeTask(info.getmId());
				}
				break;
			default:
				break;
		}
	}

	private void selectItem(int position) {
		adapter.getCheckedItems().put(position, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only code 0 is resumed here; code 1 is paused and every other code is left alone.
	 */
	private void startOrPauseTask(NewDownloadInfo info) {
		switch(info.getmControl()) {
		case 0:
			if(DownloadHelperV3.getInstance().check(activity, true)) {
				DownloadManagerV3.getInstance(activity).resumeTask(info.getmId());
			}
			break;
		case 1:
			DownloadManagerV3.getInstance(activity).pauseTask(info.getmId(), true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toolbar states are taken from the current selection before editMode changes; the redraw
	 * comes last so rows pick up the new mode.
	 */
	void setEditMode(boolean edit) {
		setOperationVisible(edit);
		setStartState(noneDownloading());
		setSelectAllState(isAllSelected());
		editMode = edit;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void cancelSelection() {
		adapter.getCheckedItems().clear();
		setEditMode(false);
	}

	@Override
	public void selectAll() {
		// Works as a toggle: a fully selected list is cleared, otherwise each position is
		// selected, and selectItem redraws on each call.
		if(isAllSelected()) {
			adapter.getCheckedItems().clear();
		}else {
			for(int i = 0; i < tasks.size(); i++) {
				selectItem(i);
			}
		}
		setEditMode(true);
	}

	@Override
	public void deleteSelected() {
		if(adapter.getCheckedItems().size() == 0) {
			showSelectHint();
		}else {
			// The prompt names only the first key the map yields; HashMap order is unspecified, so
			// with several rows checked any of them may be named.
			NewDownloadInfo dInfo = null;
			for(Integer id : adapter.getCheckedItems().keySet()) {
				dInfo = tasks.get(id);
				break;
			}
			StringBuilder sb = new StringBuilder();
			CustomMessageDialog$Builder dialog = new CustomMessageDialog$Builder(activity);
			sb.append(getString(R.string.confirm_delete_1));
			sb.append("'");
			String fname = dInfo.getName();
			// long names keep only their first 30 and last 6 characters
			if(fname.length() > 36) {
				sb.append(fname.substring(0, 30));
				sb.append("...");
				sb.append(fname.substring(fname.length() - 6));
			}else {
				sb.append(fname);
			}
			sb.append("'").append(getString(R.string.confirm_delete_3))
			.append(getString(R.string.confirm_delete_2));
			dialog.setMessage(sb.toString());
			dialog.setPositiveButton(R.string.confirm_delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for(Integer id : adapter.getCheckedItems().keySet()) {
								// The listener is detached before deleting so this task's
								// callbacks no longer reach refreshTasks, which would replace
								// tasks while this loop indexes it by position.
								DownloadManagerV3.getInstance(activity).setDownloadListener(tasks.get(id).getmId(), null);
								DownloadManagerV3.getInstance(activity).deleteTask(tasks.get(id).getmId(), true);
							}
							// Clearing first leaves refreshTasks nothing to remap for the deleted
							// tasks.
							adapter.getCheckedItems().clear();
							setEditMode(false);
							refreshTasks();
						}
					});
			dialog.setNegativeButton(R.string.str_cancel, null);
			dialog.showDialog();
		}
	}

	@Override
	public void startSelected() {
		if(adapter.getCheckedItems().size() == 0) {
			showSelectHint();
		}else {
			// resumeTask skips tasks with code 1, so running downloads are untouched.
			for(Integer id : adapter.getCheckedItems().keySet()) {
				resumeTask(tasks.get(id));
			}
			adapter.getCheckedItems().clear();
			setEditMode(false);
		}
	}

	@Override
	public void pauseSelected() {
		if(adapter.getCheckedItems().size() == 0) {
			showSelectHint();
		}else {
			for(Integer id : adapter.getCheckedItems().keySet()) {
				// startOrPauseTask pauses code 1 and resumes code 0.
				startOrPauseTask(tasks.get(id));
			}
			adapter.getCheckedItems().clear();
			setEditMode(false);
		}
	}

	@Override
	public boolean handleBackPressed() {
		boolean handled = false;
		if(editMode) {
			adapter.getCheckedItems().clear();
			setEditMode(false);
			handled = true;
		}
		return handled;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_downloadnew;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
		setupListeners();
	}

	@Override
	public void onDestroy() {
		// Null when the fragment is destroyed before setupViews ran.
		if(tasks != null) {
			for(NewDownloadInfo task : tasks) {
				DownloadManagerV3.getInstance(activity).setDownloadListener(task.getmId(), null);
			}
		}
		super.onDestroy();
	}

}
