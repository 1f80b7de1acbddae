/*
 * Shows the user's starred files in a pull-to-refresh swipe list, with an edit mode for sharing
 * and unstarring several at once. onActivityCreated wires the views and the small listener
 * classes, then loadStarredFiles runs an UpdateFileListTask. That task's callbacks store the list,
 * show or skip the progress HUD and feed updateList. EditModeClickListener enters edit mode and
 * exitEditMode leaves it, sliding the bottom bar in and out between barY and barY + barHeight.
 * Unstar tasks report back through onNavigateComplete, which reloads the list on success.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.StarFileListAdapter;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask.NavigateCompleteListener;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask.UpdateFileListListener;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.CloudShares.OnShareCompletedListener;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.CloudplayContentActivity.BackListener;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.widget.ProgressHUD;
import com.ixraren.cloudplay.ui.base.BasePullToRefreshSwipeListFragment.PullToRefreshSwipeListView;
import com.ixraren.cloudplay.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarredVideoFragment extends Fragment implements
		NavigateCompleteListener, UpdateFileListListener,
		OnShareCompletedListener, BackListener, ComputeSwipeOffset {
	/**
	 * Rows of the current list, set by onFileListReady; checked-state keys and selectedPosition
	 * index into it.
	 */
	ArrayList<BaseFileInfo> fileInfos;
	FrameLayout container;
	Activity activity;

	PullToRefreshSwipeListView pullToRefreshList;

	SwipeListView listView;
	StarFileListAdapter adapter;
	/**
	 * Row picked through MessageHandler; share and unstar use it whenever the adapter isn't in
	 * edit mode.
	 */
	int selectedPosition;
	int checkedCount;
	private RelativeLayout unstarLayout;
	private ImageView unstarButton;
	private RelativeLayout shareLayout;
	private ImageView shareButton;
	LinearLayout bottomBar;
	private ProgressHUD progressHud;
	/**
	 * Measured once by BarLayoutListener; the animators slide the bar between barY and barY +
	 * barHeight.
	 */
	float barY;
	float barHeight;
	private ValueAnimator showBarAnimator;
	private ValueAnimator hideBarAnimator;
	private RelativeLayout emptyView;
	/**
	 * True while a pull-to-refresh load runs; it suppresses the progress HUD and makes the load
	 * end the refresh animation.
	 */
	boolean refreshing = false;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private String refreshLabel = null;

	/**
	 * Names longer than 30 characters are cut to their first 20, with no ellipsis. A 35-character
	 * name keeps characters 0 to 19, while a 30-character name stays whole.
	 */
	private String truncateName(String name) {
		if (name.length() > 30) {
			name = name.substring(0, 20);
		}
		return name;
	}

	private JSONObject buildFileJson(HistoryFileInfo historyFileInfo) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("id", historyFileInfo.getId());
		object.put("pid", historyFileInfo.getPid());
		return object;
	}

	/**
	 * Update file list
	 */
	private void updateList(ArrayList<BaseFileInfo> resultList) {

		// A null or empty result shows the empty hint, yet the list below is still updated with
		// it.
		if (resultList == null) {
			emptyView.setVisibility(View.VISIBLE);
		} else if (resultList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		// The first result creates the adapter, which is given the MessageHandler for row messages
		// and this fragment as its swipe-offset source; later results reuse the adapter.
		if (adapter == null) {
			adapter = new StarFileListAdapter(activity, resultList, handler);
			adapter.setSwipeOffset(this);
			listView.setAdapter(adapter);
		} else {
			// In edit mode the old checks are dropped, since the same positions may now hold other
			// files. Outside edit mode the normal divider replaces the edit-mode one.
			if (adapter.isEditMode()) {
				adapter.getCheckedStates().clear();
				updateButtonsState();
			} else {
				listView.setDivider(activity.getResources().getDrawable(
						R.drawable.line_color));
				listView.setDividerHeight(1);
			}
			adapter.setFileList(resultList);
			adapter.notifyDataSetChanged();
		}
		if (progressHud != null) {
			progressHud.dismiss();
		}
		checkedCount = 0;
		updateButtonsState();
	}

	final void showBottomBar() {
		// The animator is built on first use and then reused, so it keeps the barY and barHeight
		// seen at that moment.
		if (showBarAnimator == null) {
			showBarAnimator = ObjectAnimator.ofFloat(bottomBar, "y",
					barY + barHeight, barY);
			showBarAnimator.setDuration(100);
			showBarAnimator.addListener(new ShowBarAnimatorListener(this));
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(((CloudplayContentActivity) activity).getEditModeEnterAnimator(), showBarAnimator);
		set.start();
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Field initializers run at construction, so the handler exists before updateList first hands
	 * it to the adapter.
	 */
	private Handler handler = new MessageHandler(this);

	/**
	 * When offline, a dialog offers a retry through RetryLoadListener. A pull-to-refresh in
	 * progress is then ended at once, because no task was started to end it.
	 */
	final void loadStarredFiles() {
		if (CloudplayApplication.instance.isNetworkConnected()) {
			new UpdateFileListTask(activity, null, "star", this).execute();
		} else {
			CustomRemindDialog.showMessageWithButtonAndListener(activity,
					R.string.str_net_error_title,
					R.string.str_net_error_message, R.string.str_retry_btn,
					new RetryLoadListener(this));
			if (refreshing) {
				finishRefresh();
			}
		}
	}

	private StarSwipeListViewListener swipeListener = new StarSwipeListViewListener(
			this);

	/**
	 * Ends the pull animation and sets the last-updated label to the cached prefix string plus the
	 * current 24-hour time, so a refresh at 14:05:09 shows the prefix followed by 14:05:09.
	 */
	final void finishRefresh() {
		pullToRefreshList.onRefreshComplete();
		refreshing = false;
		if (refreshLabel == null)
			refreshLabel = getString(R.string.pull_to_refresh_label);
		pullToRefreshList.setLastUpdatedLabel(refreshLabel
				+ timeFormat.format(new Date()));
	}

	private void initViews() {
		pullToRefreshList = (PullToRefreshSwipeListView) activity
				.findViewById(R.id.pull_to_refresh_listview);
		pullToRefreshList.setOnRefreshListener(new RefreshListener(this));

		listView = pullToRefreshList.getRefreshableView();
		listView.setSwipeOpenOnLongPress(false);
		LinearLayout footerLayout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.footer_layout, null);
		// The footer is added here, before updateList sets an adapter; ListView on older Android
		// versions accepts footers only before setAdapter.
		listView.addFooterView(footerLayout);
		listView.setSwipeListViewListener(swipeListener);

		emptyView = (RelativeLayout) activity.findViewById(R.id.empty_layout);
		ImageView hintIcon = (ImageView) activity
				.findViewById(R.id.empty_hint_icon);
		hintIcon.setImageResource(R.drawable.icon_favorites);
		TextView hintText = (TextView) activity.findViewById(R.id.empty_hint);
		hintText.setText(getString(R.string.str_star_hint));
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new StarredItemClickListener(this));
	}

	/**
	 * A pull-to-refresh has its own indicator, so the HUD appears only for other loads; the HUD is
	 * created once and shown again afterwards.
	 */
	@Override
	public void onFileListStart() {
		if (!refreshing) {
			if (progressHud == null) {
				progressHud = ProgressHUD.showHud(activity,
						getResources().getString(R.string.str_hud_loading),
						true, true, null);
			} else {
				progressHud.show();
			}
		}
	}

	/**
	 * In edit mode, the name and image come from the first checked key the map yields, and the
	 * count is the number of checked rows, so 3 checked rows give Share_Num 3. Otherwise the
	 * single row at selectedPosition is used with a count of 1.
	 */
	final Map<String, String> buildShareParams() {
		Map<String, String> shareParams = new HashMap<String, String>();
		String name = null;
		String url = null;
		HistoryFileInfo fileInfo;
		int count = 0;
		if (adapter != null && adapter.isEditMode()) {
			for (int position : adapter.getCheckedStates().keySet()) {
				fileInfo = (HistoryFileInfo) fileInfos.get(position);
				if (name == null) {
					name = truncateName(fileInfo.getName());
					url = ImageUtils.buildImageUrlForDensity(getActivity(),
							fileInfo.getMd5(), fileInfo.getDefaultImages());
				}
				count++;
			}
			// With no rows checked, the name and URL become empty strings and the count stays 0.
			if (name == null) {
				name = "";
				url = "";
			}
		} else {
			fileInfo = (HistoryFileInfo) fileInfos.get(selectedPosition);
			name = truncateName(fileInfo.getName());
			url = ImageUtils.buildImageUrlForDensity(getActivity(),
					fileInfo.getMd5(), fileInfo.getDefaultImages());
			count = 1;
		}
		shareParams.put("Share_Name", truncateName(name));
		shareParams.put("Share_Num", "" + count);
		shareParams.put("Share_Img_Url", url);
		return shareParams;
	}

	/**
	 * 返回所选文件的id的json格式
	 */
	final String getSelectedIdsJson() throws JSONException {
		// In edit mode each checked row adds an object with its id and pid, in the order the map
		// yields. Otherwise only the row at selectedPosition does, giving a one-element array.
		JSONArray array = new JSONArray();
		HistoryFileInfo fileInfo;
		if (adapter != null && adapter.isEditMode()) {
			for (int position : adapter.getCheckedStates().keySet()) {
				fileInfo = (HistoryFileInfo) fileInfos.get(position);
				array.put(buildFileJson(fileInfo));
			}
		} else {
			fileInfo = (HistoryFileInfo) fileInfos.get(selectedPosition);
			array.put(buildFileJson(fileInfo));
		}
		return array.toString();
	}

	@Override
	public void onShareCompleted() {
		closeOpenItems();
		container.setVisibility(View.GONE);
	}

	/**
	 * Returning true tells the activity the back press was spent leaving edit mode; false lets the
	 * activity handle it.
	 */
	@Override
	public boolean onBackPressed() {
		if (adapter != null && adapter.isEditMode()) {
			exitEditMode();
			return true;
		}
		return false;
	}

	final void updateButtonsState() {
		if (checkedCount == 0) {
			shareLayout.setClickable(false);
			shareButton.setEnabled(false);
			unstarLayout.setClickable(false);
			unstarButton.setEnabled(false);
		} else {
			shareLayout.setClickable(true);
			shareButton.setEnabled(true);
			unstarLayout.setClickable(true);
			unstarButton.setEnabled(true);
		}
	}

	@Override
	public void computeOffset(int offset) {
		listView.setOffsetLeft(offset);
	}

	/**
	 * Edit mode is switched off before updateList runs, so updateList takes its non-edit branch,
	 * restores the normal divider and resets checkedCount.
	 */
	final void exitEditMode() {
		hideBottomBar();
		adapter.setEditMode(false);
		((CloudplayContentActivity)getActivity()).setEditButtonVisible(true);
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		updateList(fileInfos);
	}

	@Override
	public void onNavigateComplete(int taskCode, HttpResultInfo result) {
		// Only an error code of 0 counts as success; edit mode is then left and the list reloaded.
		// Any other code changes nothing.
		if (result.getErrorCode() == 0) {
			if (adapter.isEditMode()) {
				exitEditMode();
			}
			loadStarredFiles();
		}
	}

	private void hideBottomBar() {
		if (hideBarAnimator == null) {
			hideBarAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barY,
					barY + barHeight);
			hideBarAnimator.setDuration(100);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(((CloudplayContentActivity)activity).getEditModeExitAnimator(), hideBarAnimator);
		// A fresh set gets the listener on each call, so the bar is hidden at the end of this run
		// only.
		set.addListener(new HideBarAnimatorListener(this));
		set.start();
	}

	private void closeOpenItems() {
		if (listView != null) {
			listView.closeOpenedItems();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_starred_video, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity must be stored before initViews and loadStarredFiles, which both use it.
		activity = getActivity();
		TextView titleView = (TextView) activity.findViewById(R.id.title_text);
		titleView.setText(R.string.str_star);

		((CloudplayContentActivity)activity).setOnEditClickListener(new EditModeClickListener(this));
		initViews();
		((CloudplayContentActivity)activity).setOnTitleClickListener(new ScrollToTopClickListener(this));
		loadStarredFiles();

		this.container = (FrameLayout) activity
				.findViewById(R.id.content_container);
		((CloudplayContentActivity)activity).setOnSelectAllClickListener(new StarredSelectAllClickListener(this));
		((CloudplayContentActivity)activity).setOnCancelEditClickListener(new ExitEditClickListener(this));
		bottomBar = (LinearLayout) activity
				.findViewById(R.id.edit_tab_layout_root);
		// The bar's size and position are known only after layout, so a one-shot layout listener
		// reads them.
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new BarLayoutListener(this));

		shareLayout = (RelativeLayout) bottomBar
				.findViewById(R.id.share_tab_layout);
		shareButton = (ImageView) bottomBar.findViewById(R.id.share_button);
		shareButton.setEnabled(false);
		shareLayout.setOnClickListener(new StarredShareClickListener(this));

		ImageView downloadButton = (ImageView) bottomBar
				.findViewById(R.id.download_tab_layout);
		// The download and delete tabs are made invisible but keep their space; this screen offers
		// only share and unstar.
		downloadButton.setVisibility(View.INVISIBLE);
		ImageView deleteButton = (ImageView) bottomBar
				.findViewById(R.id.delete_tab_layout);
		deleteButton.setVisibility(View.INVISIBLE);
		unstarLayout = (RelativeLayout) bottomBar
				.findViewById(R.id.unstar_tab_layout);
		unstarButton = (ImageView) bottomBar
				.findViewById(R.id.unstar_button);
		unstarButton.setEnabled(false);
		unstarLayout.setOnClickListener(new UnstarClickListener(this));
	}

	@Override
	public void onFileListReady(ArrayList<BaseFileInfo> resultList) {
		fileInfos = resultList;
	}

	@Override
	public void onFolderFileListReady(ArrayList<BaseFileInfo> resultList,
			String title) {
		// Results that arrive after the fragment is detached are dropped, because updateList
		// touches views and resources.
		if (isAdded()) {
			if (refreshing) {
				// The task is posted as a Runnable, so the handler runs it directly rather than
				// through handleMessage; the refresh ends 500 ms after the list update.
				handler.postDelayed(new FinishRefreshTask(this), 500);
			}
			updateList(resultList);
		}
	}

}
