/*
 * Shows the "recently" file list in a pull-to-refresh swipe list, with an edit mode in which rows
 * are checked and then shared, starred or deleted from an animated bottom bar. loadFileList starts
 * an UpdateFileListTask; its callbacks show a progress HUD, store a list in fileInfos and redraw
 * the rows through updateList. Actions run as FolderNavigateTasks, and onNavigateComplete leaves
 * edit mode and reloads when the error code is 0. The package-private fields are state shared with
 * the small listener classes and RecentAddHandler, which read and change them directly: checked
 * states, selectedCount, selectedPosition, refreshing and the bar geometry.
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
import com.ixraren.cloudplay.adapter.RecentAddFileListAdapter;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask.NavigateCompleteListener;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask.UpdateFileListListener;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.CloudShares.OnShareCompletedListener;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.CloudplayContentActivity.BackListener;
import com.ixraren.cloudplay.widget.CloudToast;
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

public class RecentAddFragment extends Fragment implements
		NavigateCompleteListener, UpdateFileListListener,
		OnShareCompletedListener, BackListener, ComputeSwipeOffset {

	/**
	 * Last-update prefix, loaded from resources on the first finishRefresh and reused afterwards.
	 */
	private String lastUpdateLabel = null;
	Activity activity;

	SwipeListView swipeListView;
	PullToRefreshSwipeListView pullToRefreshList;
	private RelativeLayout emptyView;
	/**
	 * Row data, indexed by position with header views excluded; it stays null until
	 * onFileListReady first stores a result.
	 */
	ArrayList<BaseFileInfo> fileInfos;

	RecentAddFileListAdapter adapter;

	/**
	 * Row of the last per-row handler action, taken from the message's arg1; the share builders
	 * use it only outside edit mode.
	 */
	int selectedPosition;
	FrameLayout loadingLayout;

	private ProgressHUD progressHud;
	/**
	 * Given to the adapter in updateList. RecentAddHandler acts on messages 0, 1 and 2 as share,
	 * delete confirmation and star toggling; the handler also posts the delayed end of a refresh.
	 */
	private Handler handler = new RecentAddHandler(this);
	private RecentAddSwipeListener swipeListener = new RecentAddSwipeListener(
			this);

	/**
	 * HH gives a 24-hour clock, so the label ends with a time such as 14:05:09.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * True during a pull-down refresh. It suppresses the progress HUD, and it makes
	 * onFolderFileListReady schedule finishRefresh.
	 */
	boolean refreshing = false;

	LinearLayout bottomBar;
	private RelativeLayout shareLayout;
	private ImageView shareIcon;

	private RelativeLayout starLayout;
	ImageView starIcon;

	private RelativeLayout deleteLayout;
	private ImageView deleteIcon;

	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	/**
	 * Set by BottomBarLayoutListener. The show and hide animators are built from these values on
	 * first use and are reused afterwards.
	 */
	float barHeight;
	float barY;

	/**
	 * Count of checked rows, kept by item clicks and select-all; updateButtons only tests whether
	 * it is zero.
	 */
	int selectedCount;

	/**
	 * Names over 30 characters become their first 20, and shorter names come back unchanged; a
	 * 31-character name yields 20 characters.
	 */
	private String shortenName(String name) {
		return name.length() > 30 ? name.substring(0, 20) : name;
	}

	/**
	 * One entry of the share id array: an object holding the file's id and pid.
	 */
	private JSONObject buildFileJson(HistoryFileInfo fileInfo)
			throws JSONException {
		JSONObject object = new JSONObject();
		object.put("id", fileInfo.getId());
		object.put("pid", fileInfo.getPid());
		return object;
	}

	/**
	 * Shows the empty view for a null or empty list. On the first call it creates the adapter and
	 * attaches it together with the swipe-offset callback; on later calls it gives the new files
	 * to the existing adapter. selectedCount is then reset to 0, so the closing updateButtons
	 * disables all three bar actions.
	 */
	private void updateList(ArrayList<BaseFileInfo> files) {
		if (files == null || files.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		if (adapter == null) {
			adapter = new RecentAddFileListAdapter(activity, files, handler);
			adapter.setSwipeOffset(this);
			swipeListView.setAdapter(adapter);
		} else {
			// Old checked positions index the previous list, so they are cleared before the new
			// files arrive.
			if (adapter.isEditMode()) {
				adapter.getCheckedStates().clear();
				updateButtons();
			}
			adapter.setFiles(files);
			adapter.notifyDataSetChanged();
		}

		selectedCount = 0;

		if (progressHud != null) {
			progressHud.dismiss();
		}

		updateButtons();
	}

	/**
	 * Slides the bar from one bar-height below its resting Y up to that Y over 1000 ms, together
	 * with the activity's edit-mode enter animation. The bar is made visible after start because
	 * HideAnimationListener leaves it GONE.
	 */
	final void showBottomBar() {
		if (showAnimator == null) {
			showAnimator = ObjectAnimator.ofFloat(bottomBar, "y", barY
					+ barHeight, barY).setDuration(1000);
			showAnimator.addListener(new ShowAnimationListener(this));
		}
		AnimatorSet s = new AnimatorSet();
		s.playTogether(((CloudplayContentActivity) activity).getEditModeEnterAnimator(),
				showAnimator);
		s.start();
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * When not logged in, it shows a dialog whose retry button calls this method again, and it
	 * ends any running pull-to-refresh. When logged in, it loads the "recently" list with this
	 * fragment as listener.
	 */
	final void loadFileList() {
		if (!CloudplayApplication.instance.isLoggedIn()) {
			CustomRemindDialog.showMessageWithButtonAndListener(activity,
					R.string.remind_dialog_title, R.string.login_has_expired,
					R.string.dialog_retry, new LoginRetryListener(this));
			if (refreshing) {
				finishRefresh();
			}
		} else {
			new UpdateFileListTask(activity, null, "recently", this).execute();
		}
	}

	private void closeOpenItems() {
		if (swipeListView != null) {
			swipeListView.closeOpenedItems();
		}
	}

	/**
	 * Guarded by isAdded because the call can arrive 500 ms late through the handler, after
	 * detach, when getString would throw. The label is the resource prefix followed by the current
	 * time.
	 */
	final void finishRefresh() {
		if (isAdded()) {
			pullToRefreshList.onRefreshComplete();
			refreshing = false;
			if (lastUpdateLabel == null) {
				lastUpdateLabel = getString(R.string.pull_to_refresh_last_update);
			}
			pullToRefreshList.setLastUpdatedLabel(lastUpdateLabel
					+ dateFormat.format(new Date()));
		}
	}

	/**
	 * Views are found through the activity, so this runs from onActivityCreated, after the
	 * fragment's layout is attached.
	 */
	private void initViews() {
		pullToRefreshList = (PullToRefreshSwipeListView) activity
				.findViewById(R.id.swipe_listview_pull_to_refresh);
		pullToRefreshList.setOnRefreshListener(new RecentAddRefreshListener(
				this));

		swipeListView = pullToRefreshList.getRefreshableView();
		// Long press does not open a row's swipe, so rows open only by swiping.
		swipeListView.setSwipeOpenOnLongPress(false);

		LinearLayout blank = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.list_item_blank, null);
		swipeListView.addFooterView(blank);

		swipeListView.setSwipeListViewListener(swipeListener);

		emptyView = (RelativeLayout) activity.findViewById(R.id.empty_view);
		ImageView emptyImage = (ImageView) activity
				.findViewById(R.id.empty_image);
		emptyImage.setImageResource(R.drawable.img_recentadd);
		TextView emptyText = (TextView) activity.findViewById(R.id.empty_text);
		emptyText.setText(getString(R.string.recent_add_empty));

		swipeListView.setVerticalScrollBarEnabled(false);
		swipeListView.setOnItemClickListener(new RecentAddItemClickListener(this));
	}

	@Override
	public void computeOffset(int w) {
		swipeListView.setOffsetLeft(w);
	}

	/**
	 * Wires the activity's title, edit, select-all and cancel buttons to this fragment's
	 * listeners, builds the list and starts the first load, then sets up the bottom bar. All three
	 * bar actions start disabled until rows are checked.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		TextView title = (TextView) activity.findViewById(R.id.title);
		title.setText(R.string.recently_de);

		((CloudplayContentActivity) activity)
				.setOnEditClickListener(new SelectModeClickListener(this));

		initViews();
		((CloudplayContentActivity) activity)
				.setOnTitleClickListener(new ScrollToTopListener(this));

		loadFileList();

		loadingLayout = (FrameLayout) activity
				.findViewById(R.id.progress_bar_layout);

		((CloudplayContentActivity) activity)
				.setOnSelectAllClickListener(new SelectAllListener(this));

		((CloudplayContentActivity) activity)
				.setOnCancelEditClickListener(new ExitEditListener(this));

		bottomBar = (LinearLayout) activity.findViewById(R.id.bottom_bar);
		// Height and Y are known only after layout, so they are read in a one-shot layout
		// listener.
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new BottomBarLayoutListener(this));

		shareLayout = (RelativeLayout) bottomBar
				.findViewById(R.id.favorite_bottom_share_layout);
		shareIcon = (ImageView) bottomBar
				.findViewById(R.id.favorite_bottom_share_image);
		shareIcon.setEnabled(false);
		shareLayout.setOnClickListener(new ShareClickListener(this));

		starLayout = (RelativeLayout) bottomBar.findViewById(R.id.favorite_bottom_star_layout);
		starIcon = (ImageView) bottomBar.findViewById(R.id.favorite_bottom_star_image);
		starIcon.setEnabled(false);
		starLayout.setOnClickListener(new StarClickListener(this));

		ImageView download = (ImageView) bottomBar
				.findViewById(R.id.bottom_bar_download);
		// INVISIBLE hides the download button but keeps its space in the bar's layout.
		download.setVisibility(View.INVISIBLE);

		deleteLayout = (RelativeLayout) bottomBar
				.findViewById(R.id.favorite_bottom_delete_layout);
		deleteIcon = (ImageView) bottomBar
				.findViewById(R.id.favorite_bottom_delete_image);
		deleteIcon.setEnabled(false);
		deleteLayout.setOnClickListener(new RecentAddCheckedDeleteClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recentadd, container, false);
	}

	/**
	 * The HUD appears only for loads not started by pull-down, which show their own indicator; it
	 * is created once and shown again on later loads.
	 */
	@Override
	public void onFileListStart() {
		if (!refreshing) {
			if (progressHud == null) {
				progressHud = ProgressHUD.showHud(activity,
						getResources().getString(R.string.progress_load),
						true, true, null);
			} else {
				progressHud.show();
			}
		}
	}

	/**
	 * Only stores the result as the row data that other members index; no redraw happens here.
	 */
	@Override
	public void onFileListReady(ArrayList<BaseFileInfo> result) {
		fileInfos = result;
	}

	/**
	 * Ignored once the fragment is detached. A pull-to-refresh end is posted 500 ms later through
	 * the handler, and the rows are redrawn with the received list.
	 */
	@Override
	public void onFolderFileListReady(ArrayList<BaseFileInfo> newFileInfos,
			String pathId) {
		if (isAdded()) {
			if (refreshing) {
				handler.postDelayed(new FinishRefreshRunnable(this), 500);
			}
			updateList(newFileInfos);
		}
	}

	/**
	 * Only error code 0 is handled; other codes do nothing. On success edit mode is left, types 5
	 * and 6 show the favourite and unfavourite toasts, and loadFileList reloads the rows.
	 */
	@Override
	public void onNavigateComplete(int type, HttpResultInfo result) {
		switch (result.getErrorCode()) {
		case 0: {
			if (adapter.isEditMode()) {
				exitEditMode();
			}
			if (type == 5) {
				CloudToast.showTextResToast(activity,
						R.string.favourite_succeeded,
						R.drawable.toast_star_2x);
			} else if (type == 6) {
				CloudToast.showTextResToast(activity,
						R.string.Unfavourite_succeeded,
						R.drawable.toast_star_2x);
			}
			loadFileList();
			break;
		}
		}
	}

	/**
	 * Closes any row swiped open and hides the loading overlay that was shown before the share
	 * dialog.
	 */
	@Override
	public void onShareCompleted() {
		closeOpenItems();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * In edit mode, the name and image come from the first checked position met in the iteration,
	 * and Share_Num is the number of checked positions. Outside edit mode, the file at
	 * selectedPosition is used with count 1. In edit mode the name passes through shortenName
	 * twice; a 50-character name becomes 20 characters and then stays 20.
	 */
	final Map<String, String> buildShareParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (adapter != null && adapter.isEditMode()) {
			HistoryFileInfo fileInfo;
			int shareCount = 0;
			String shareName = null;
			String imageUrl = null;

			for (Integer position : adapter.getCheckedStates().keySet()) {
				fileInfo = (HistoryFileInfo) fileInfos
						.get(position.intValue());
				if (shareName == null) {
					shareName = shortenName(fileInfo.getName());

					imageUrl = ImageUtils.buildImageUrlForDensity(getActivity(),
							fileInfo.getMd5(), fileInfo.getDefaultImages());
				}

				++shareCount;
			}

			// With no checked rows, the name and image become empty strings and Share_Num is 0.
			if (shareName == null) {
				shareName = "";
				imageUrl = "";

			}

			params.put("Share_Name", shortenName(shareName));
			params.put("Share_Num", shareCount + "");
			params.put("Share_Img_Url", imageUrl);
		} else {
			HistoryFileInfo fileInfo = (HistoryFileInfo) fileInfos
					.get(selectedPosition);
			params.put("Share_Name",
					shortenName(fileInfo.getName()));
			params.put("Share_Num", "1");
			String imageUrl = ImageUtils.buildImageUrlForDensity(getActivity(),
					fileInfo.getMd5(), fileInfo.getDefaultImages());
			params.put("Share_Img_Url", imageUrl);
		}
		return params;
	}

	/**
	 * Returns a JSON array string of {id, pid} objects: one per checked position in edit mode,
	 * otherwise one for selectedPosition.
	 */
	final String buildShareIds() throws JSONException {
		JSONArray docIds = new JSONArray();
		HistoryFileInfo fileInfo;
		if (adapter != null && adapter.isEditMode()) {
			for (Integer position : adapter.getCheckedStates().keySet()) {
				fileInfo = (HistoryFileInfo) fileInfos
						.get(position.intValue());
				docIds.put(buildFileJson(fileInfo));
			}
		} else {
			fileInfo = (HistoryFileInfo) fileInfos.get(selectedPosition);
			docIds.put(buildFileJson(fileInfo));
		}
		return docIds.toString();
	}

	/**
	 * In edit mode Back is consumed by leaving edit mode; otherwise it returns false and this
	 * fragment leaves the press unhandled.
	 */
	@Override
	public boolean onBackPressed() {
		if (adapter != null && adapter.isEditMode()) {
			exitEditMode();
			return true;
		}
		return false;
	}

	/**
	 * With selectedCount 0, all three actions are disabled. Otherwise share and delete are
	 * enabled, and star is enabled when the checked map is non-empty. The star icon shows the
	 * unstar image only if every checked file is starred; two checked rows with one starred give
	 * allStared false and the star image.
	 */
	final void updateButtons() {
		if (selectedCount == 0) {
			shareLayout.setClickable(false);
			shareIcon.setEnabled(false);
			starLayout.setClickable(false);
			starIcon.setEnabled(false);
			deleteLayout.setClickable(false);
			deleteIcon.setEnabled(false);
		} else {
			boolean allStared = true;
			for (Integer position : adapter.getCheckedStates().keySet()) {
				allStared &= ((HistoryFileInfo)fileInfos.get(position.intValue())).isStar();
			}

            if (!adapter.getCheckedStates().isEmpty()) {
                if (allStared){
                    starIcon.setImageResource(R.drawable.favorite_btm_unstar);
                } else {
                    starIcon.setImageResource(R.drawable.favorite_btm_star);
                }
                starLayout.setClickable(true);
                starIcon.setEnabled(true);
            } else {
                starLayout.setClickable(false);
                starIcon.setEnabled(false);
            }

			shareLayout.setClickable(true);
			shareIcon.setEnabled(true);
			deleteLayout.setClickable(true);
			deleteIcon.setEnabled(true);
		}
	}

	/**
	 * Edit mode is switched off before updateList, so updateList keeps the checked positions but
	 * still resets selectedCount and disables the bar actions. Navigation and pull-down refresh
	 * are restored.
	 */
	final void exitEditMode() {
		hideBottomBar();
		adapter.setEditMode(false);
		((CloudplayContentActivity) getActivity()).setNavigationEnabled(true);
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		updateList(fileInfos);
	}

	/**
	 * Slides the bar down by its height from its resting Y over 100 ms, alongside the activity's
	 * exit animation. The animator is cached, and each new set gets a HideAnimationListener that
	 * makes the bar GONE at the end.
	 */
	private void hideBottomBar() {
		if (hideAnimator == null) {
			hideAnimator = ObjectAnimator
					.ofFloat(bottomBar, "y", barY, barY + barHeight)
					.setDuration(100);
		}
		AnimatorSet s = new AnimatorSet();
		s.playTogether(((CloudplayContentActivity) activity).getEditModeExitAnimator(),
				hideAnimator);
		s.addListener(new HideAnimationListener(this));
		s.start();
	}
}
