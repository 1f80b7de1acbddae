/*
 * Shows the starter tasks as a list under a header with a progress bar and two animated counters.
 * Once the activity exists and the user is logged in, a CompletedTaskLoader runs in the background
 * and its map result reaches applyLoadedData. That method fills the adapter and computes totals
 * through updateTotals. The handler animates the header only when both visible (set from window
 * focus) and dataReady (set by updateTotals) are true, so whichever of the two arrives second
 * starts the animation. resultMap keeps the last good result so onRightClick can pass the reward
 * detail list on.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.NewerTaskAdapter;
import com.ixraren.cloudplay.asynctask.AsyncLoader;
import com.ixraren.cloudplay.bean.SpaceDetail;
import com.ixraren.cloudplay.bean.VerCode;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CompletedTask;
import com.ixraren.cloudplay.model.CpUserTaskBean;
import com.ixraren.cloudplay.ui.ChooseVideo;
import com.ixraren.cloudplay.ui.more.GuideTaskActivity.OnRightClickListener;
import com.ixraren.cloudplay.ui.more.GuideTaskActivity.OnWindowFocusChangedListener;
import com.ixraren.cloudplay.ui.base.BaseListFragment;
import com.ixraren.cloudplay.ui.more.InvitingActivity;
import com.ixraren.cloudplay.ui.ResSetDetailActivity;
import com.ixraren.cloudplay.ui.more.RewardDetailActivity;
import com.ixraren.cloudplay.widget.NumberTextView;
import com.ixraren.cloudplay.utils.UserConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新手任务界面
 */
public class GuideTasksFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks,
		OnRightClickListener, OnWindowFocusChangedListener{

	/**
	 * Copy of the latest non-empty loader result, keyed "task_list_ui" and "task_register";
	 * onLoaderReset leaves it in place.
	 */
	private Map<String, List> resultMap = new HashMap<String, List>();
	private NewerTaskAdapter adapter;
	ProgressBar progressBar;
	private NumberTextView totalNumberView;
	private NumberTextView completedNumberView;
	/**
	 * totalValue is the sum of size times executable count, and completedValue is the sum of count
	 * times size. pendingCount is their difference, and the total counter animates to it.
	 */
	int totalValue;
	int completedValue;
	private int pendingCount;
	/**
	 * Updated by onFocusChanged; together with dataReady it gates the handler.
	 */
	boolean visible;

    private static final String TAG = GuideTasksFragment.class.getSimpleName();


    /**
     * Returns 0 for null or empty input. Example: one task of size 10 with executable count 1 plus
     * one of size 5 with count 3 gives 10 + 15 = 25.
     */
    public static int computeTotalValue(List<CpUserTaskBean> data){
        int total = 0;
        if(data == null || data.isEmpty()) return total;
        for(CpUserTaskBean task : data){
            total += task.getSize() * CpUserTaskBean.TaskConfig.getExecutableCount(task.getId());
        }
        return total;
    }

	/**
	 * Opens the URL through ACTION_VIEW; startActivity throws ActivityNotFoundException if nothing
	 * on the device handles it.
	 */
	public static void openUri(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Null gives 0. The counts come from the loader: a completed ordinary task carries its full
	 * executable count, and the invite task carries the number of codes counted.
	 */
	private int computeCompletedValue(List<CpUserTaskBean> data){
		int sumValue = 0;
		if(data != null){
			for(CpUserTaskBean task : data){
				sumValue += task.getCount()*task.getSize();
			}
		}
		return sumValue;
	}

	/**
	 * The progress bar is reset to 0 so the first animation visibly fills from empty.
	 */
	private void initViews(View headerView){
		progressBar = (ProgressBar)headerView.findViewById(R.id.percentage_progress);
		progressBar.setProgress(0);
		totalNumberView = (NumberTextView) headerView.findViewById(R.id.total_number_shown);
		completedNumberView = (NumberTextView) headerView.findViewById(R.id.completed_number_shown);
	}

	/**
	 * Reveals the list or its empty view, with animation only while the fragment is resumed.
	 */
	private void updateProgress(){
		if(isResumed()){
			setListShown(true);
		}else{
			setListShownNoAnimation(true);
		}
	}
	
	/**
	 * Both run for 1000 ms, starting from the values set in updateTotals.
	 */
	final void animateCounters(){
		totalNumberView.animateTo(pendingCount, 1000);
		completedNumberView.animateTo(completedValue, 1000);
	}
	
	/**
	 * A null or empty map, which the loader returns when any fetch fails, keeps the previous
	 * lists and shows the list with the network error text.
	 */
	public void applyLoadedData(Loader<Map<String, List>> loader, Map<String, List> data){
		if(null != data && !data.isEmpty()) {
			// Clearing first makes the fragment's map an exact copy of this result rather than a
			// merge with older ones.
			resultMap.clear();
			resultMap.putAll(data);
			final List taskData = data.get("task_list_ui");
			adapter.setTasks(taskData);
			updateTotals(taskData, true);
			updateProgress() ;
		}else{
			setEmptyText(getString(R.string.str_net_request_error));
			setEmptyImage(R.drawable.bad_network);
			updateProgress();
		}
	}

	/**
	 * The position counts the header view added in onActivityCreated, while the id comes from the
	 * adapter, so id is used to look up the task. Positions 4 to 6 open a screen only while that
	 * task is not done.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(!adapter.getTask((int)id).isDone()) {
			switch (position) {
			case 4:
				startActivity(new Intent(getActivity(), ChooseVideo.class));
				break;
			case 5:
				startActivity(new Intent(getActivity(), ResSetDetailActivity.class));
				break;
		    case 6:
		    	startActivity(new Intent(getActivity(), InvitingActivity.class));
		        break;
			}
		}
	}

	/**
	 * With animate false nothing changes. Example: total 25 and completed 10 give pending 15. The
	 * completed counter is set to 0 so it counts up, and the message animates only if the window
	 * already has focus.
	 */
	public void updateTotals(List<CpUserTaskBean> data, boolean animate){
		if(animate) {
			completedValue = computeCompletedValue(data);
			totalValue = computeTotalValue(data);
			pendingCount = totalValue - completedValue;
			totalNumberView.setCurrentValue(totalValue);
			completedNumberView.setCurrentValue(0);
			dataReady = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Each focus change posts a message, so the header animates again every time the window
	 * regains focus after the data has loaded.
	 */
	@Override
	public void onFocusChanged(boolean visible){
		this.visible = visible;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new NewerTaskAdapter(CloudplayApplication.instance);
		ListView listView = getListView();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setDivider(null);
		// An empty ColorDrawable makes the row selector transparent.
		listView.setSelector(new ColorDrawable());
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		final View headerView = View.inflate(getActivity(), R.layout.fragment_header_draw, null);
		initViews(headerView);
		// Passing false makes the header unselectable; it is added before setListAdapter, which
		// older ListView versions require.
		getListView().addHeaderView(headerView, null, false);
		setListAdapter(adapter);
		setListShown(false);
		if(!CloudplayApplication.instance.isLoggedIn()){
			setEmptyText(getString(R.string.need_login_tip));
			setEmptyImage(R.drawable.bad_network);
			updateProgress();
			return;
		}
		// Loader id 0 must match the destroyLoader call in onDestroy.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Map<String, List>> onCreateLoader(int id, Bundle arg1) {
		return new CompletedTaskLoader(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		applyLoadedData(loader, (Map) data);
	}

	@Override
	public void onLoaderReset(Loader arg0) {
		adapter.setTasks(null);
	}

	@Override
	public void onResume() {
		super.onResume() ;
	}
	
	/**
	 * If no load has succeeded, the extra is null.
	 */
	@Override
	public void onRightClick() {
		Intent i = new Intent(getActivity(), RewardDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("task_register", (Serializable) resultMap.get("task_register"));
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the bar to empty on stop; the handler animates it from 0 on the next focus gain.
		progressBar.setProgress(0);
	}
	
    private Handler handler = new Handler(){

		// The message content is ignored; only the two flags decide whether anything happens.
		@Override
		public void handleMessage(Message msg) {
			if(visible && dataReady){
				// Example: 10 of 25 gives 0.4, so the bar animates to 40. With both values at 0
				// the division gives NaN and the cast yields 0.
				final float completeProgress = 1.0f * completedValue
						/ totalValue;
				ObjectAnimator anim = ObjectAnimator.ofInt(progressBar,
						"progress", new int[] { 0,
								(int) (completeProgress * 100) });
				anim.setDuration(500);
				anim.setInterpolator(new LinearInterpolator());
				anim.start();
				animateCounters();
			}
		}
    	
    };
	
	/**
	 * Set only by updateTotals and never cleared.
	 */
	boolean dataReady;
    /**
     * Each loader instance reuses its own resultMap, so every successful load returns the same map
     * object with both keys overwritten.
     */
    public static class CompletedTaskLoader extends AsyncLoader{

        private Map<String, List> resultMap = new HashMap<String, List>();

        public CompletedTaskLoader(Context context) {
            super(context);
        }

        // 7 is the invite task, counted by codes submitted by other users
        private boolean isAllDone(int size) {
            return size == CpUserTaskBean.TaskConfig.getExecutableCount(7);
        }

        /**
         * Fetches completed tasks, calls syncInvitingUsers, then reads the stored invite codes
         * from UserConfig and fetches the task list.
         */
        public Map<String, List> loadCompletedTasks(){
            BaseAuthParam params = new BaseAuthParam();
            List<CompletedTask> completedData = CloudSyncClient.getCompletedTasks(params);

            CloudSyncClient.syncInvitingUsers(getContext(), params);
            List<VerCode> codesData = RightMenuFragment.parseVerCodes(UserConfig.getInstance(getContext()).getAllInviteCodes());

            List<CpUserTaskBean> taskData = CloudSyncClient.getUserTasks(params);
            // Any failed fetch yields null, which applyLoadedData shows as a network error.
            if(null == taskData || null == completedData || null == codesData){ //完成的任务或任务的详细配置为空
                return null;
            }
            CpUserTaskBean inviteTask = null;
            final List<SpaceDetail> detailRet = new ArrayList<SpaceDetail>();
            int commitCodeSize = 0;
            String userName = UserConfig.getInstance(getContext()).getUserName();
            // Only the first task with id 7 is kept.
            for(CpUserTaskBean ui : taskData){
                if(ui.getId() == 7){
                    inviteTask = ui;
                    break;
                }
            }
            // Codes submitted under the user's own name are skipped. Each other submitted code
            // adds one reward detail until the invite task's executable count is reached. Example:
            // with a cap of 3 and 5 such codes, 3 details are added and commitCodeSize ends at 3.
            for(VerCode code : codesData){
                if(!TextUtils.isEmpty(code.getSubmit_user_name()) && code.getSubmit_user_name().equals(userName)){
                    continue;
                }
                if(code.isIs_submit() && !isAllDone(detailRet.size())){
                    SpaceDetail detail = new SpaceDetail();
                    detail.setDescription(String.format(getContext().getString(R.string.invite_reward_tip), code.getSubmit_user_name()));
                    detail.setTaskId(7);
                    detail.setSize(inviteTask.getSize());
                    detail.setUpdateTime(code.getSubmit_time());
                    detailRet.add(detail);
                }
                // At this point detailRet holds only invite details, so this is the number of
                // counted codes.
                commitCodeSize = detailRet.size();
            }
            // Each completed record is matched by id. The invite task is done only when the cap is
            // reached, and its count is the number of codes, with no further detail added. Any
            // other task is marked done at its full count and gets one detail stamped with the
            // completion time. Tasks with no record keep the values they arrived with.
            for(CompletedTask task : completedData){
                for(CpUserTaskBean ui : taskData){
                    if(task.getTaskId() == ui.getId()){
                        if(ui.getId() == 7){
                            ui.setDone(isAllDone(commitCodeSize));
                            ui.setCount(commitCodeSize);
                            continue;
                        }else {
                            ui.setDone(true);
                            ui.setCount(CpUserTaskBean.TaskConfig.getExecutableCount(ui.getId()));
                            SpaceDetail detail = new SpaceDetail();
                            detail.setUpdateTime(task.getCreateTime());
                            detail.setDescription(ui.getName());
                            detail.setTaskId(task.getTaskId());
                            detail.setSize(ui.getSize());
                            detailRet.add(detail);
                        }
                        break;
                    }
                }
            }
            resultMap.put("task_list_ui", taskData);
            resultMap.put("task_register", detailRet);
            return resultMap;
        }

        @Override
        public Object loadInBackground() {
            return loadCompletedTasks();
        }
    }
}
