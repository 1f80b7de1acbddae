/*
 * Shows the tasks for earning extra space under a header holding a progress bar and two animated
 * numbers. A loader fetches tasks, completed tasks and invitation codes in the background and
 * returns a map with the task list for the adapter and a list of reward records. The finished load
 * is stored, and gotten and total space are computed from it. The header animation runs from the
 * handler only once the data is loaded and the window has focus, so whichever of setTasks or
 * onFocusChanged happens last starts it. The activity's detail action opens the reward records.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ColorDrawable;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.NewerTaskAdapter;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CompletedTask;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.model.CpUserSpaceDetail;
import com.ixraren.cloudplay.model.CpUserTaskBean;
import com.ixraren.cloudplay.model.VerCodeWrap;
import com.ixraren.cloudplay.ui.base.BaseListFragment;
import com.ixraren.cloudplay.ui.discover.SonarActivity;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.NumberTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuideTasksFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Map<String, List>>, GuideTaskActivity.OnRightClickListener, GuideTaskActivity.OnWindowFocusChangedListener {

	private static final String TAG = GuideTasksFragment.class.getSimpleName();
	private NewerTaskAdapter adapter;
	ProgressBar progressBar;
	/**
	 * Both are in task size units: gottenSpace uses each task's count, totalSpace each task's
	 * executable count.
	 */
	int gottenSpace;
	int totalSpace;
	private NumberTextView freeSpaceText;
	private NumberTextView gottenSpaceText;
	boolean focused;
	/**
	 * totalSpace minus gottenSpace; the free-space number animates down to it.
	 */
	private int pendingSpace;
	/**
	 * Set by setTasks and never cleared, so each later gain of focus replays the animation.
	 */
	boolean dataLoaded;
	/**
	 * Last non-empty loader result; kept when a later load fails, so the detail page still gets
	 * the old records.
	 */
	private Map<String, List> taskData = new HashMap<String, List>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Example: gottenSpace 300 and totalSpace 1000 give percent 0.3, so the bar animates
			// from 0 to 30 over 500 ms while the numbers run for 1000 ms.
			if (focused && dataLoaded) {
				float percent = gottenSpace / (float) totalSpace;
				ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, Float.valueOf(100 * percent).intValue());
				anim.setDuration(500);
				anim.setInterpolator(new LinearInterpolator());
				anim.start();
				animateSpaceText();
			}
		}

	};

	/**
	 * Each task adds its size times the number of times it can be done, e.g. size 50 with
	 * executable count 3 adds 150; a null or empty list gives 0.
	 */
	public static int computeTotalSpace(List<CpUserTaskBean> taskList) {
		int total = 0;
		if (taskList != null && !taskList.isEmpty()) {
			for (CpUserTaskBean task : taskList) {
				int size = task.getSize();
				total += size * CpUserTaskBean.TaskConfig.getExecutableCount(task.getId());
			}
		}
		return total;
	}

	/**
	 * Uses the count filled in by the loader, so a task done twice with size 50 adds 100; null
	 * gives 0.
	 */
	private int computeGottenSpace(List<CpUserTaskBean> taskList) {
		int total = 0;
		if (taskList != null) {
			for (CpUserTaskBean task : taskList) {
				int count = task.getCount();
				total += task.getSize() * count;
			}
		}
		return total;
	}

	private void bindHeaderViews(View headerView) {
		progressBar = (ProgressBar) headerView.findViewById(R.id.left_space_progress);
		progressBar.setProgress(0);
		freeSpaceText = (NumberTextView) headerView.findViewById(R.id.left_free_space_text);
		gottenSpaceText = (NumberTextView) headerView.findViewById(R.id.gotten_space_text);
	}

	private void refreshViewState() {
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	final void animateSpaceText() {
		freeSpaceText.animateTo(pendingSpace, 1000);
		gottenSpaceText.animateTo(gottenSpace, 1000);
	}

	/**
	 * Returns null for null or empty input, otherwise the map's values in the map's iteration
	 * order with the keys dropped; a null result makes the loader return null.
	 */
	public static List<CpInvitingCodeBean> parseInvitingCodes(String codeString) {
		List<CpInvitingCodeBean> codeList = null;
		if (!TextUtils.isEmpty(codeString)) {
			VerCodeWrap<Map<String, CpInvitingCodeBean>> wrapper = JSON.parseObject(codeString, new TypeReference<VerCodeWrap<Map<String, CpInvitingCodeBean>>>() {
			});
			Map<String, CpInvitingCodeBean> map = wrapper.getMap();
			codeList = new ArrayList<CpInvitingCodeBean>(map.size());
			Set<Map.Entry<String, CpInvitingCodeBean>> entrySet = map.entrySet();
			Iterator<Map.Entry<String, CpInvitingCodeBean>> iter = entrySet.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, CpInvitingCodeBean> entry = iter.next();
				codeList.add(entry.getValue());
			}
		}
		return codeList;
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	public void onTasksLoaded(Loader<Map<String, List>> loader, Map<String, List> data) {
		// Null or empty data keeps the previous tasks and shows the list with the error state.
		if (data != null && !data.isEmpty()) {
			taskData.clear();
			taskData.putAll(data);
			// The adapter and the space totals use the same TASK_LIST_UI list.
			List tasksForUI = data.get(CompletedTaskLoader.TASK_LIST_UI);
			adapter.setTasks(tasksForUI);
			setTasks(tasksForUI, true);
			refreshViewState();
		} else {
			setEmptyText(getString(R.string.str_net_request_error));
			setEmptyImage(R.drawable.ic_connection_failed);
			refreshViewState();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// id comes from the adapter row, while position counts the header row, so the fixed
		// positions 5 and 6 stand for particular task rows; only unfinished tasks open a screen.
		if (!adapter.getTask((int) id).isDone()) {
			switch (position) {
			case 5:
				startActivity(new Intent(getActivity(), SonarActivity.class));
				break;

			case 6:
				startActivity(new Intent(getActivity(), InvitingActivity.class));
				break;

			default:
				break;
			}

		}
	}

	public void setTasks(List<CpUserTaskBean> tasks, boolean animate) {
		if (animate) {
			gottenSpace = computeGottenSpace(tasks);
			totalSpace = computeTotalSpace(tasks);
			pendingSpace = totalSpace - gottenSpace;
			// The free number starts at the total and counts down to pendingSpace; the gotten
			// number starts at 0 and counts up.
			freeSpaceText.setCurrentValue(totalSpace);
			gottenSpaceText.setCurrentValue(0);
			dataLoaded = true;
			// Animates now only if the window already has focus; otherwise onFocusChanged triggers
			// it later.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		this.focused = hasFocus;
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
		Bundle args = new Bundle();
		// Before the first successful load this extra is null.
		args.putSerializable(CompletedTaskLoader.TASK_REGISTER, (Serializable) taskData.get(CompletedTaskLoader.TASK_REGISTER));
		intent.putExtras(args);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new NewerTaskAdapter(CloudplayApplication.instance);
		ListView lisView = getListView();
		lisView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lisView.setDivider(null);
		// A transparent ColorDrawable hides the row selector.
		lisView.setSelector(new ColorDrawable());
		lisView.setVerticalScrollBarEnabled(false);
		lisView.setHorizontalScrollBarEnabled(false);

		View header = View.inflate(getActivity(), R.layout.layout_header_expand_space_list, null);
		bindHeaderViews(header);
		getListView().addHeaderView(header, null, false);

		setListAdapter(adapter);
		setListShown(false);
		// Without a network no loader is started and the error state is shown right away.
		if (!CloudplayApplication.instance.isNetworkConnected()) {
			setEmptyText(getString(R.string.str_net_request_error));
			setEmptyImage(R.drawable.ic_connection_failed);
			refreshViewState();
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public Loader<Map<String, List>> onCreateLoader(int id, Bundle args) {
		return new CompletedTaskLoader(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same loader id 0 as used in initLoader.
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onLoadFinished(Loader<Map<String, List>> loader, Map<String, List> data) {
		onTasksLoaded(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Map<String, List>> loader) {
		// Clears only the adapter's tasks; the header totals keep their last values.
		adapter.setTasks(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the bar, so it shows empty until the next focus-and-data animation redraws it.
		progressBar.setProgress(0);
	}

	public static class CompletedTaskLoader extends AsyncLoader {

		/**
		 * One map per loader instance, overwritten on each load.
		 */
		private Map<String, List> results = new HashMap<String, List>();

		public CompletedTaskLoader(Context context) {
			super(context);
		}

		/**
		 * Equality is enough because invite records stop growing at the invitation task's
		 * executable count; with a limit of 5, the sixth submitted code is not recorded.
		 */
		private boolean isMaxCount(int count) {
			return count == CpUserTaskBean.TaskConfig.getExecutableCount(7);
		}

		public Map<String, List> loadTasks() {
			BaseAuthParam param = new BaseAuthParam();
			List<CompletedTask> completedTasks = CloudSyncClient.getCompletedTasks(param);
			CloudSyncClient.syncInvitingUsers(getContext(), param);
			UserConfig uc = UserConfig.getInstance(getContext());
			List<CpInvitingCodeBean> inviteList = GuideTasksFragment.parseInvitingCodes(uc.getAllInviteCodes());
			List<CpUserTaskBean> tasks = CloudSyncClient.getUserTasks(param);
			// Any missing list makes the whole load return null, which the fragment shows as a
			// network error.
			if (tasks == null || completedTasks == null || inviteList == null) {
				return null;
			}
			// task 7 is the invitation task
			CpUserTaskBean inviteTask = null;
			for (CpUserTaskBean task : tasks) {
				if (task.getId() == 7) {
					inviteTask = task;
					break;
				}
			}
			List<CpUserSpaceDetail> registerInfo = new ArrayList<CpUserSpaceDetail>();
			String myName = uc.getUserName();
			int inviteCount = 0;
			// Codes submitted by the current user are skipped, and each other submitted code adds
			// one invite record until the cap is reached. inviteCount ends as the number of invite
			// records, taken before any other records are added.
			for (CpInvitingCodeBean codeBean : inviteList) {
				if (!TextUtils.isEmpty(codeBean.getSubmit_user_name()) && codeBean.getSubmit_user_name().equals(myName)) {
					continue;
				}
				if (codeBean.isIs_submit() && !isMaxCount(registerInfo.size())) {
					CpUserSpaceDetail detail = new CpUserSpaceDetail();
					detail.setDescription(String.format(getContext().getString(R.string.str_invite_pattern), codeBean.getSubmit_user_name()));
					detail.setTaskId(7);
					detail.setSize(inviteTask.getSize());
					detail.setUpdateTime(codeBean.getSubmit_time());
					registerInfo.add(detail);
				}
				inviteCount = registerInfo.size();
			}
			// Matches each completed task to a task by id. The invitation task is marked done only
			// when its record count reaches the cap, and it takes that count. Any other match is
			// marked done at its full executable count and adds one reward record with the
			// completion time.
			for (CompletedTask completedTask : completedTasks) {
				taskfor: for (CpUserTaskBean task : tasks) {
					if (completedTask.getTaskId() == task.getId()) {
						if (task.getId() == 7) {
							task.setDone(isMaxCount(inviteCount));
							task.setCount(inviteCount);
						} else {
							task.setDone(true);
							task.setCount(CpUserTaskBean.TaskConfig.getExecutableCount(task.getId()));
							CpUserSpaceDetail detail = new CpUserSpaceDetail();
							detail.setUpdateTime(completedTask.getCreateTime());
							detail.setDescription(task.getName());
							detail.setTaskId(completedTask.getTaskId());
							detail.setSize(task.getSize());
							registerInfo.add(detail);
							// Stops scanning once the match is made; the invitation branch keeps
							// scanning the remaining tasks.
							break taskfor;
						}
					}
				}
			}
			// Tasks are changed in place, so the UI list carries the done flags and counts set
			// above.
			results.put(TASK_LIST_UI, tasks);
			results.put(TASK_REGISTER, registerInfo);
			return results;
		}

		public static final String TASK_LIST_UI = "task_list_ui";
		public static final String TASK_REGISTER = "task_register";

		@Override
		public Object loadInBackground() {
			return loadTasks();
		}

	}

}
