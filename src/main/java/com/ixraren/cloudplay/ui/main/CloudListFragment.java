/*
 * Shows the user's cloud folders in a sectioned list with pull-to-refresh and swipeable rows, and
 * lets the user open folders, search the current folder and act on files one at a time or in a
 * multi-select mode. Navigation keeps currentPath, a map from paths to titles and a stack of
 * earlier section maps, so going back restores the parent listing without a new request. A folder
 * is loaded by GetFileStructureTasK, whose results come back through SimpleRequestFileListener.
 * Selected files drive CloudOperationLayout, whose callbacks lead to rename, delete, favorite,
 * share, report, download and move calls on CloudAsyncClient. On success these leave select mode
 * and then either reload the folder or edit the cached sections in place.
 */
package com.ixraren.cloudplay.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.CloudSwipeSectionedAdapter;
import com.ixraren.cloudplay.controller.ReportManager;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CMenuItem;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.FileStatus;
import com.ixraren.cloudplay.model.ReportBean;
import com.ixraren.cloudplay.tasks.GetFileStructureTasK;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.transport.download.DownloadUtils;
import com.ixraren.cloudplay.transport.upload.ChooseVideoActivity;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.ui.base.BasePtrSwipeSectionsListFragment;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;
import com.ixraren.cloudplay.ui.more.CopyOrMoveActivity;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.DensityUtils;
import com.ixraren.cloudplay.utils.ShareUtil;
import com.ixraren.cloudplay.utils.TaskUtil;
import com.ixraren.cloudplay.widget.CPopMenu;
import com.ixraren.cloudplay.widget.CPopMenu$OnCMenuItemClickListener;
import com.ixraren.cloudplay.widget.CloudDialog;
import com.ixraren.cloudplay.widget.CloudDialog$OnDialogClickListener;
import com.ixraren.cloudplay.widget.CloudOperationLayout;
import com.ixraren.cloudplay.widget.CloudOperationLayout$OnOperationClickListener;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.CustomInputDialog;
import com.ixraren.cloudplay.widget.CustomInputDialog$Builder;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;
import com.ixraren.cloudplay.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 云端文件列表：侧滑操作、分组显示、多选操作及当前目录内搜索
 */
public class CloudListFragment extends BasePtrSwipeSectionsListFragment implements OnRefreshListener,
		CPopMenu$OnCMenuItemClickListener<CMenuItem> {
	private static final String TAG = CloudListFragment.class.getSimpleName();
	/**
	 * Holds the section map on screen. getSectionCountCached reads it back as the source for the
	 * history stack, the search snapshot and in-place removal after a delete.
	 */
	protected CloudSwipeSectionedAdapter adapter;
	// 当前文件路径
	protected String currentPath = "/";
	/**
	 * Scroll state saved just before a folder is opened, and across recreation. ensureList
	 * restores it on the way back. Only one value is kept, so after nested folders the state from
	 * the latest entry is restored.
	 */
	protected Parcelable listState;
	/**
	 * Created once in onActivityCreated. While it is non-null, a recreated view does not start the
	 * first load again.
	 */
	CloudListFragment.SimpleRequestFileListener requestListener;
	boolean initialLoad = true;
	/**
	 * Maps each visited path to its action-bar title. enterFolder adds an entry, ensureList
	 * removes the child's entry, and onActivityCreated seeds the root.
	 */
	private Map<String, String> pathTitles = new ArrayMap<String, String>();
	/**
	 * One params object is reused. getRequestParams overwrites its "path" key on each call, so
	 * every request carries the current folder.
	 */
	private BaseAuthParam authParam;
	/**
	 * 上级目录的列表数据
	 */
	private Stack<Map<String, List<CpFileBean>>> pathHistory;
	/**
	 * Batch-action panel. It is added once to the activity's content view in onCreateView and
	 * outlives view recreation.
	 */
	CloudOperationLayout operationLayout = null;

	protected BaseActivity activity = null;
	/**
	 * Set by loadFileList and cleared when the listener reports success or error. While it is set,
	 * item taps and ensureList do nothing, so the history stack cannot drift from the pending
	 * request.
	 */
	boolean isLoading = false;

	/**
	 * True between setSearchMode(true) and setSearchMode(false). It decides whether enterFolder
	 * saves the search snapshot and whether a finished load re-enters search mode.
	 */
	private boolean inSearchMode = false;
	SearchView searchView = null;
	private View searchHeader = null;
	/**
	 * Wired to the search view in onCreateView. Cancelling leaves search mode, and every text
	 * change either filters the snapshot or restores it.
	 */
	private SearchView.OnSearchTextChangedListener searchTextListener = new SearchView.OnSearchTextChangedListener() {
		@Override
		public void onSearchCancel() {
			// 取消搜索
			setSearchMode(false);
		}

		@Override
		public void onSearchTextChanged(String s) {

			// A blank or whitespace-only query such as "  " trims to empty and shows the whole
			// snapshot instead of filtering.
			if (!TextUtils.isEmpty(s.trim())) {
				filterFiles(s);
			} else {
				// 搜索框为空，恢复当前目录数据
				if (adapter != null) {
					// searchResults is the copy taken on entering search mode, so setting it back
					// restores the unfiltered folder.
					adapter.setData(searchResults);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Despite its name, holds the unfiltered copy of the current folder's sections, taken when
	 * search mode starts. filterFiles reads from it and leaving search puts it back.
	 */
	Map<String, List<CpFileBean>> searchResults = null;
	FrameLayout rootLayout = null;

	/**
	 * Appends a name to a path. At root "/" plus "a" gives "/a", while "/a" plus "b" gives "/a/b".
	 * The root test reads currentPath, not the first argument, so callers pass currentPath.
	 */
	private String joinPath(String r, String n) {
		String np;
		if (isRootPath()) {
			np = r + n;
		} else {
			np = r + "/" + n;
		}
		return np;
	}

	/**
	 * Flips one row's selection, then updates the count in the title and the panel's file list so
	 * both match the adapter.
	 */
	private void toggleSelection(int section, int position) {

		adapter.toggleSelection(section, position);
		updateMenu();
		if (operationLayout != null) {
			operationLayout.setSelectedFiles(adapter.getSelectedFiles());
		}
	}

	/**
	 * Routes the panel's buttons. Most handlers act on adapter.getSelectedFiles() and end by
	 * leaving select mode.
	 */
	private CloudOperationLayout$OnOperationClickListener operationClickListener = new CloudOperationLayout$OnOperationClickListener() {

		@Override
		public void onStatistics() {
		}

		@Override
		public void onShare(int platform) {
			shareFiles(platform);
		}

		@Override
		public void onDismissed() {
		}

		// With exactly one file selected, that file is also marked as the swiped bean before the
		// share dialog opens.
		@Override
		@SuppressWarnings("unchecked")
		public void onShare() {
			List<CpFileBean> list = adapter.getSelectedFiles();
			if (list.size() == 1) {
				adapter.setSwipedBean(list.get(0));
			}
			operationLayout.showShareDialog(activity);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onReport(int reportType, String reportDesc) {
			reportFile(reportType, reportDesc);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onRename(String newName) {
			List<CpFileBean> list = adapter.getSelectedFiles();
			if (list.size() == 1) {
				adapter.setSwipedBean(list.get(0));
				renameFile(newName, list.get(0));
			}

		}

		@Override
		@SuppressWarnings("unchecked")
		public void onDownload(int quality, String path) {
			List<CpFileBean> list = adapter.getSelectedFiles();
			if (list.size() == 1) {
				adapter.setSwipedBean(list.get(0));
				downloadFile(list.get(0), quality, path);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onDelete() {
			confirmDelete((List<CpFileBean>) adapter.getSelectedFiles());
		}

		@Override
		public void onAddFavorites() {
			List<CpFileBean> files = adapter.getSelectedFiles();
			setFavorite(files, true);
		}

		@Override
		public void onDelFavorites() {
			List<CpFileBean> files = adapter.getSelectedFiles();
			setFavorite(files, false);
		}

		@Override
		public void onMove() {
			startCopyOrMove();
		}

	};

	/**
	 * Queues the download with the chosen quality and target path, then leaves select mode without
	 * waiting for the transfer.
	 */
	final void downloadFile(CpFileBean bean, int quality, String path) {

		DownloadUtils.addDownloadTask(bean, quality, path);
		setSelectMode(false);
	}

	@SuppressWarnings("unchecked")
	private void reportFile(int reportType, String reportDesc) {
		if (reportType < 0) {
			setSelectMode(false);
		} else {
			List<CpFileBean> list = adapter.getSelectedFiles();
			CpFileBean bean = list.get(0);

			ReportBean rb = new ReportBean(bean);
			rb.setPath(("/".equals(currentPath) ? currentPath : currentPath
					+ "/")
					+ bean.getName());
			rb.setReportType(reportType);
			rb.setReportDesc(reportDesc);
			rb.setReportTime("" + System.currentTimeMillis());
			ReportManager.getInstance().reportAsync(rb);

			setSelectMode(false);
		}
	}

	private void renameFile(String newName, CpFileBean file) {
		((MainActivity) activity).setLoadingVisible(true, false);
		// The root is sent as an empty string and other folders as they are, e.g. "/" becomes ""
		// and "/a" stays "/a". Delete and move use the same form.
		CloudAsyncClient.renameFile(currentPath.equals("/") ? ""
				: currentPath, file, newName, new CBResponseHandler(
				new TypeReference<CBaseResponse<String>>() {
				}) {
			@Override
			public void onSuccess(Object obj) {
				if (null == obj) {
					return;
				}
				handleSuccess((String) obj);
			}

			// On success the folder is reloaded from the server rather than patched locally, so
			// the new name appears in its sorted place.
			public void handleSuccess(String str) {
				showToast("修改成功");
				((MainActivity) activity).setLoadingVisible(false, false);

				setSelectMode(false);
				loadFileList();
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
				((MainActivity) activity).setLoadingVisible(false, false);
			}
		});
	}

	/**
	 * Cancel does nothing. Confirm deletes exactly the list passed in, which is either the whole
	 * selection or a single swiped row.
	 */
	private void confirmDelete(final List<CpFileBean> files) {
		CloudDialog dialog = new CloudDialog(activity, "",
				getString(R.string.cloud_delete_confirm),
				getString(R.string.cloud_sure), getString(R.string.str_cancel));
		dialog.setOnDialogClickListener(new CloudDialog$OnDialogClickListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(String result) {
				deleteFiles(files);
			}
		});
		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * A null or empty list returns before the loading indicator is shown. Adding calls addHistory
	 * and removing calls deleteHistory. Success updates the starred flags in the adapter without a
	 * reload.
	 */
	private void setFavorite(final List<CpFileBean> files, final boolean star) {
		if (files == null || files.isEmpty()) {
			return;
		}

		((MainActivity) activity).setLoadingVisible(true, false);
		final String msg = star ? "加心成功" : "取消加心成功";
		CBResponseHandler handler = new CBResponseHandler(
				new TypeReference<CBaseResponse<String>>() {
				}) {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((String) response);
			}

			public void handleSuccess(String response) {
				CloudToast.showTextWithIconToast(activity, msg,
						R.drawable.ic_toast_success);
				((MainActivity) activity).setLoadingVisible(false, false);
				setSelectMode(false);
				adapter.setStarred(files, star);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(int code, String message) {
				CloudToast.showTextWithIconToast(activity, message,
						R.drawable.ic_toast_warn);
				((MainActivity) activity).setLoadingVisible(false, false);
			}
		};

		if (star) {
			CloudAsyncClient.addHistory(files, handler);
		} else {
			CloudAsyncClient.deleteHistory(files, handler);
		}
	}

	/**
	 * Returns true when destPath is the full path of any selected folder or lies below it; plain
	 * files are skipped. With currentPath "/a" and folder "b", "/a/b" and "/a/b/c" count as inside,
	 * while "/a/bc" does not.
	 */
	private boolean isDestInside(String destPath, List<CpFileBean> files) {

		// At root the prefix is "/" itself, so a folder "b" becomes "/b" rather than "//b".
		String prefix = "/".equals(currentPath) ? currentPath
				: currentPath + "/";
		boolean result = false;

		for (CpFileBean file : files) {

			if (!file.isDir())
				continue;
			String dir = prefix + file.getName();
			if (destPath.equals(dir) || destPath.startsWith(dir + "/")) {
				result = true;
				break;
			}
		}
		return result;

	}

	/**
	 * On success the deleted beans are removed in place from the shown sections instead of
	 * reloading the folder.
	 */
	private void deleteFiles(final List<CpFileBean> cancelList) {
		if (cancelList == null || cancelList.isEmpty()) {
			return;
		}

		((MainActivity) activity).setLoadingVisible(true, false);
		CloudAsyncClient.batchDelete(
				currentPath.equals("/") ? "" : currentPath, cancelList,
				new CBResponseHandler(
						new TypeReference<CBaseResponse<String>>() {
						}) {
					@Override
					public void onSuccess(Object response) {
						handleSuccess((String) response);
					}

					public void handleSuccess(String response) {
						CloudToast.showTextWithIconToast(activity, "删除成功",
										R.drawable.ic_toast_success);
						((MainActivity) activity).setLoadingVisible(false, false);
						setSelectMode(false);
						Map<String, List<CpFileBean>> result = adapter
								.getSectionCountCached();
						/*
						 * 从当前目录的列表数据中移除已删除的文件
						 */
						if (result != null && !result.isEmpty()) {
							for (CpFileBean bean : cancelList) {
								for (Map.Entry<String, List<CpFileBean>> entry : result
										.entrySet()) {
									// Every section is tried, because a bean sits in only one of
									// them. List.remove matches by equals, so the passed beans
									// must equal the ones held in the sections.
									entry.getValue().remove(bean);
								}
							}

						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String message) {
						CloudToast.showTextWithIconToast(activity, message,
								R.drawable.ic_toast_warn);
						((MainActivity) activity).setLoadingVisible(false, false);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void setSearchMode(boolean isSearchMode) {
		if (activity instanceof MainActivity) // the move picker has no bottom bar
			((MainActivity) activity).setBottomBarVisible(!isSearchMode);
		if (isSearchMode) {
			getSupportActionBar().hide();
			setSelectMode(false);
			if (searchResults == null) {
				searchResults = new ArrayMap<String, List<CpFileBean>>();
			}
			// Clearing before putAll makes a fresh shallow copy of the map. The section lists
			// inside are shared with the adapter.
			searchResults.clear();
			Map<String, List<CpFileBean>> currentDirFiles = adapter
					.getSectionCountCached();
			searchResults.putAll(currentDirFiles);
			// The thread only posts the view changes back to the UI thread, so the search view
			// appears after this method has returned.
			new Thread() {
				@Override
				public void run() {
					// 在界面线程上显示搜索框
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							searchView.setVisibility(View.VISIBLE);
							getListView().setMode(Mode.DISABLED);
						}
					});
				}
			}.start();
		} else {
			getSupportActionBar().show();
			// onSectionItemClick clears the snapshot after opening a folder. Leaving search then
			// keeps the new folder's rows instead of putting the old ones back.
			if (searchResults != null && !searchResults.isEmpty()) {
				adapter.setData(searchResults);
				adapter.notifyDataSetChanged();
				setActionBarTitle(pathTitles.get(currentPath));
			}
			searchView.setVisibility(View.GONE);
			getListView().setMode(Mode.PULL_FROM_START);
		}
		// The flag changes last, so the checks above still see the previous mode.
		this.inSearchMode = isSearchMode;

	}

	/**
	 * Shares every selected file to the chosen platform, then leaves select mode.
	 */
	private void shareFiles(int platform) {
		ShareUtil.share(platform, activity, adapter.getSelectedFiles());
		setSelectMode(false);
	}

	/**
	 * Empty names and names containing "/" are rejected with a toast before any request is sent. A
	 * valid name is renamed and the swiped rows are closed.
	 */
	private void showRenameDialog(final CpFileBean bean) {
		CustomInputDialog.OnCustomerClickListener poslistener = new CustomInputDialog.OnCustomerClickListener() {
			@Override
			public void OnInputClick(String inputName) {
				if (TextUtils.isEmpty(inputName)) {
					showToast("名称不能为空");
					return;
				}
				if (inputName.contains("/")) {

					showToast("名称不能包含特殊字符 рз: [ / ]");
					return;
				}

				renameFile(inputName, bean);
				closeAllSwipeItems();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void OnDestroy() {
			}
		};
		CustomInputDialog$Builder renameDialog = new CustomInputDialog$Builder(
				getActivity());
		renameDialog.setTitle(R.string.str_rename);
		renameDialog.setInputText(bean.getName());
		renameDialog.setPositiveButton(R.string.str_ok, poslistener);
		renameDialog.setNegativeButton(R.string.str_cancel, null);
		renameDialog.showDialog();
	}

	/**
	 * Case-insensitive match anywhere in the name, not just at the start: "MO" matches both
	 * "movie.mp4" and "Demo". Only the "folder_list" and "file_list" sections are searched, and a
	 * section with no hits is left out of the result.
	 */
	private void filterFiles(String prefix) {
		Map<String, List<CpFileBean>> map = new HashMap<String, List<CpFileBean>>();
		List<CpFileBean> list = searchResults.get("folder_list");
		List<CpFileBean> result = new ArrayList<CpFileBean>();
		if (list != null) {
			for (CpFileBean bean : list) {
				if (bean.getName().toLowerCase()
						.contains(prefix.toLowerCase())) {
					result.add(bean);
				}
			}
			if (!result.isEmpty()) {
				map.put("folder_list", result);
			}
		}
		list = searchResults.get("file_list");
		result = new ArrayList<CpFileBean>();
		if (list != null) {
			for (CpFileBean bean : list) {
				if (bean.getName().toLowerCase()
						.contains(prefix.toLowerCase())) {
					result.add(bean);
				}
			}
			if (!result.isEmpty()) {
				map.put("file_list", result);
			}
		}
		adapter.setData(map);
	}

	/**
	 * Marks loading, hides the content and requests the current path. The result arrives in
	 * requestListener on success or error.
	 */
	final void loadFileList() {
		isLoading = true;
		setContentShownAnimated(false);
		new GetFileStructureTasK(requestListener)
				.execute(new RequestParams[] { getRequestParams() });
	}

	/**
	 * Entering pushes the current selection into the panel. Leaving closes swiped rows, dismisses
	 * the panel and, in MainActivity, hides the loading indicator. operationLayout must already
	 * exist, since onCreateView creates it.
	 */
	private void setSelectMode(boolean selected) {
		if (adapter != null) {
			adapter.setEditMode(selected);
		}
		updateMenu();
		if (selected) {
			operationLayout.setSelectedFiles(adapter.getSelectedFiles());

		} else {
			PinnedHeaderSwipeListView lv = getListView()
					.getRefreshableView();
			lv.closeAllItems();
			operationLayout.dismiss();
			if (activity instanceof MainActivity)
				((MainActivity) activity).setLoadingVisible(false, false);
		}
	}

	/**
	 * Returns the same instance on every call, with "path" set to the current folder at that
	 * moment.
	 */
	final RequestParams getRequestParams() {
		if (this.authParam == null) {
			this.authParam = new BaseAuthParam();
		}
		this.authParam.put("path", currentPath);
		return this.authParam;
	}

	/**
	 * 当前路径是否为根目录
	 * 
	 * @return
	 */
	private boolean isRootPath() {
		return currentPath.equals("/");
	}

	@Override
	protected boolean isSwipeEnabled() {
		return !adapter.isEditMode();
	}

	/**
	 * In edit mode the title shows the count, e.g. 3 selected gives "已选中3个文件(夹)", the menu groups
	 * swap and the up button is always on. Otherwise the title comes from pathTitles and the up
	 * button shows only below root.
	 */
	private void updateMenu() {
		if (adapter.isEditMode()) {
			setActionBarTitle("已选中" + adapter.getSelectedCount() + "个文件(夹)");
			setMenuGroupVisible(R.id.id_menu_group_activity_main, false);
			setMenuGroupVisible(R.id.id_menu_group_select_all, true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			setActionBarTitle(pathTitles.get(currentPath));
			setMenuGroupVisible(R.id.id_menu_group_activity_main, true);
			setMenuGroupVisible(R.id.id_menu_group_select_all, false);
			updateActionBar();
		}
	}

	@Override
	public int getTitleResId() {
		return R.string.cloud_app_name;
	}

	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		loadFileList();
	}

	@Override
	public void onMenuItemClick(CMenuItem item) {
		switch (item.getAction()) {
		case 0:
			showNewFolderDialog();
			break;
		case 1:
			chooseVideo();
			break;
		case 2:
			startActivity(new Intent(getActivity(), QRCodeScanActivity.class));
			setSelectMode(false);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected void enterFolder(CpFileBean target) {

		setActionBarTitle(target.getName());
		Map<String, List<CpFileBean>> map = inSearchMode ? searchResults
				: adapter.getSectionCountCached();
		getPathHistory().push(
				new ArrayMap<String, List<CpFileBean>>(
						(ArrayMap<String, List<CpFileBean>>) map));

		currentPath = joinPath(currentPath, target.getName());
		pathTitles.put(currentPath, target.getName());
		setActionBarTitle(pathTitles.get(currentPath));
		loadFileList();
		updateActionBar();
	}

	@Override
	public void onListItemOperation(View clickedView, CpFileBean target) {
		switch (clickedView.getId()) {
		case R.id.slide_delete:
			List<CpFileBean> files = new ArrayList<CpFileBean>();
			files.add(target);
			confirmDelete(files);
			break;
		case R.id.slide_share:
			adapter.setSwipedBean(target);
			operationLayout.showShareDialog(getActivity());
			break;
		}
		closeAllSwipeItems();
	}

	@Override
	public boolean onSectionItemLongClick(AdapterView<?> adapterView, View view,
			int section, int position, long id) {
		if (!adapter.isEditMode()) {
			setSelectMode(true);
			toggleSelection(section, position);
		}
		return true;
	}

	@Override
	public void setSwipeOffsetLeft(final int leftOffset) {
		final ListView view = (ListView) getListView().getRefreshableView();
		if (view instanceof SwipeListView) {
			((SwipeListView) view).setOffsetLeft(leftOffset);
		}
	}

	@Override
	public void onSectionItemClick(AdapterView<?> adapterView, View view,
			int section, int position, long id) {

		super.onSectionItemClick(adapterView, view, section, position, id);
		if (adapter.isEditMode()) {
			toggleSelection(section, position);
		} else {
			if (isLoading) {
				return;
			}

			// Saved before leaving the folder, so ensureList can bring back the scroll position.
			listState = getListView()
					.getRefreshableView().onSaveInstanceState();
			CpFileBean bean = adapter.getFileBean(section, position);
			if (bean.isDir()) {
				setContentShownAnimated(false);
				enterFolder(bean);
				// enterFolder has already saved a copy, so clearing here only stops the
				// setSearchMode(false) below from overwriting the new folder.
				if (inSearchMode) {
					searchResults.clear();
				}
			} else {
				if (ReportManager.getInstance().isFileReported(bean)) {
					showToast("该视频正在审核中，暂时无法播放...");
					return;
				}
				int fileStatus = bean.getStatus();
				if (FileStatus.canPlay(fileStatus)) {
					new PlayTaskCompat(activity, bean, 20, null).play();
				} else {
					CustomRemindDialog
							.show(activity, R.string.str_error_play_video_failed,
									FileStatus.getStringId(activity, fileStatus));
				}
			}

			if (inSearchMode) {
				setSearchMode(false);
			}
		}
	}

	@Override
	public boolean isPullToRefreshEnabled() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		if (adapter != null && adapter.isEditMode()) {
			setSelectMode(false);
			return true;
		}
		if (operationLayout.isShowing()) {
			operationLayout.dismiss();
			return true;
		}
		if (inSearchMode) {
			setSearchMode(false);
			return true;
		}
		PinnedHeaderSwipeListView pinnedHeaderSwipeListView = getListView()
				.getRefreshableView();
		pinnedHeaderSwipeListView.closeAllItems();
		if (!"/".equals(currentPath)) {
			// Back is consumed even when a running load makes ensureList do nothing.
			ensureList();
			return true;
		}
		return super.onBackPressed();
	}

	@SuppressWarnings("unchecked")
	protected void ensureList() {
		if (isLoading) {
			return;
		}
		if (pathHistory != null && !pathHistory.isEmpty()) {
			adapter.setData(getPathHistory().pop());
			// the parent's rows replace an empty or error text left by the child
			setContentEmpty(false);
			PinnedHeaderSwipeListView pinnedHeaderSwipeListView = getListView()
					.getRefreshableView();
			pinnedHeaderSwipeListView.onRestoreInstanceState(listState);
			pathTitles.remove(currentPath);
			currentPath = parentPath(currentPath);

			setActionBarTitle(pathTitles.get(currentPath));
			updateActionBar();
		}
	}

	/**
	 * Created lazily. It holds one entry per level below root: enterFolder pushes and ensureList
	 * pops.
	 */
	protected Stack<Map<String, List<CpFileBean>>> getPathHistory() {
		if (pathHistory == null) {
			pathHistory = new Stack<Map<String, List<CpFileBean>>>();
		}
		return pathHistory;
	}

	/**
	 * The up button shows only below root, e.g. at "/a" but not at "/".
	 */
	protected void updateActionBar() {
		if (!isRootPath()) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();
		setHasOptionsMenu(true);
		updateActionBar();
		addSearchHeader();
		if (adapter == null) {
			adapter = new CloudSwipeSectionedAdapter(activity);
		}
		setAdapter(adapter);
		if (!pathTitles.containsKey(currentPath)) {
			pathTitles.put(currentPath, getString(R.string.str_pp_cloud_play));
		}

		if (savedInstanceState != null) {
			// Restores the scroll state stored by onSaveInstanceState under the same key.
			listState = savedInstanceState.getParcelable("list_last_state");
		}

		// The listener is created once, so when the view is recreated and the listener already
		// exists, the initial load is not repeated: the new view shows the rows adapter kept.
		if (requestListener == null) {
			requestListener = new SimpleRequestFileListener();
			new GetFileStructureTasK(requestListener)
					.execute(new RequestParams[] { this.getRequestParams() });
		} else if (!isLoading) {
			setContentEmpty(adapter.isEmpty());
		}
		getListView().setOnRefreshListener(this);

	}

	/**
	 * Marks the result coming back from CopyOrMoveActivity.
	 */
	final static int REQUEST_CODE = 0;

	final void startCopyOrMove() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CopyOrMoveActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				String destPath = data.getStringExtra("dest_path");
				moveFiles(destPath);
			}
		}
	}

	/**
	 * "/a/b" gives "/a". "/a" gives "/" because its only slash is at index 0. At root the path
	 * comes back unchanged.
	 */
	private String parentPath(String path) {
		if (isRootPath() || TextUtils.isEmpty(path))
			return path;
		String parent = null;
		int pos = path.lastIndexOf("/");
		if (pos == 0) {
			parent = "/";
		} else {
			parent = path.substring(0, pos);
		}
		return parent;
	}

	/**
	 * An empty destination is rejected. Moving a selected folder into itself or below it is
	 * rejected and select mode ends. Otherwise the files are moved and the current folder is
	 * reloaded. Error code 10000 gets its own message and any other code a generic one.
	 */
	private void moveFiles(final String destPath) {
		if (TextUtils.isEmpty(destPath)) {
			Toast.makeText(activity, R.string.move_dest_path_err,
					Toast.LENGTH_SHORT).show();
			return;
		}

		final List<CpFileBean> files = adapter.getSelectedFiles();

		if (isDestInside(destPath, files)) {
			Toast.makeText(CloudplayApplication.instance,
					R.string.move_dest_path_contains_cur_path,
					Toast.LENGTH_LONG).show();
			setSelectMode(false);
			return;
		}

		((MainActivity) activity).setLoadingVisible(true, false);
		CloudAsyncClient.copyOrMoveFiles(currentPath.equals("/") ? ""
				: currentPath, files, destPath,
				new CBResponseHandler() {

					@Override
					public void onSuccess(Object response) {
						// 移动完成后重新加载当前列表
						((MainActivity) activity).setLoadingVisible(false, false);
						setSelectMode(false);
						loadFileList();
					}

					@Override
					public void onFailure(int code, String message) {
						String toastMsg = "移动失败";
						if (code == 10000) {
							toastMsg = "移动失败,请重新登录";
						}  
						CloudToast.showTextWithIconToast(activity, toastMsg,
								R.drawable.ic_toast_warn);
						((MainActivity) activity).setLoadingVisible(false, false);
					}
				});
	}

	/**
	 * The first call inflates a header 50dp tall whose text field is not focusable, so a tap opens
	 * search mode instead of typing. Later calls, after the view is recreated, re-add the kept
	 * header and set the adapter again.
	 */
	private void addSearchHeader() {
		if (searchHeader != null) {
			getListView().getRefreshableView()
					.addHeaderView(searchHeader);
			if (adapter != null) {
				setAdapter(adapter);
			}
			return;
		}

		searchHeader = LayoutInflater.from(activity).inflate(
				R.layout.layout_file_search, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils
						.dip2px(activity, 50.0F));
		searchHeader.setLayoutParams(params);
		EditText searchView = (EditText) searchHeader
				.findViewById(R.id.search_text);
		searchView.setFocusable(false);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSearchMode(true);
			}
		});

		getListView().getRefreshableView()
				.addHeaderView(searchHeader);
	}

	/**
	 * An empty or null result clears the list, shows the empty state and fills the root title if
	 * missing. A non-empty result shows the sections and, while searching, re-enters search mode
	 * to take a fresh snapshot. Both paths clear isLoading and end the pull.
	 */
	class SimpleRequestFileListener extends RequestFileListener {
		@Override
		public void onSuccess(Map<String, List<CpFileBean>> fileMap) {

			if (fileMap == null || fileMap.isEmpty()) {
				setSectionArrayList(null);
				setContentEmpty(true);
				if (pathTitles.isEmpty()) {
					pathTitles.put("/", getString(getTitleResId()));
				}
			} else {
				setSectionArrayList(fileMap);
				setContentShownAnimated(true);
				if (inSearchMode) {
					// Running setSearchMode(true) again refreshes searchResults from the sections
					// just loaded.
					setSearchMode(true);
				}
			}

			isLoading = false;
			getListView().onRefreshComplete();

			if (initialLoad) {
				initialLoad = false;
			}
		}

		@Override
		public void onError(int errorCode) {
			isLoading = false;
			// ends a pull, so the list can be pulled again
			getListView().onRefreshComplete();
			setContentError(CloudErrorHandler.getError(errorCode,
					CloudplayApplication.instance));
			CLog.info(TAG, "error code:" + errorCode);
		}
	}

	/**
	 * The current folder goes along as "currentPath", so uploads land in the folder on screen.
	 */
	private void chooseVideo() {

		Intent intent = new Intent(getActivity(), ChooseVideoActivity.class);
		intent.putExtra("currentPath", currentPath);
		startActivity(intent);
	}

	private void showNewFolderDialog() {
		// Rejects empty names and names with "/". The folder is created under the path carried by
		// getRequestParams, and the listing is reloaded on success.
		showInputDialog(R.string.str_new_folder, R.string.str_new_folder, 0, 0,
				new CustomInputDialog.OnCustomerClickListener() {
					@Override
					public void OnInputClick(String repositoryName) {
						if (TextUtils.isEmpty(repositoryName)) {
							showToast("文件夹名称不能为空");
							return;
						}

						if (repositoryName.contains("/")) {
							showToast("名字中不能包含以下特殊字符 [ / ]");
							return;
						}

						((MainActivity) activity).setLoadingVisible(true, false);
						CloudAsyncClient.createNewFolder(getRequestParams(),
								repositoryName, new CBResponseHandler(
										new TypeReference<CBaseResponse<String>>() {
										}) {
									@Override
									public void onSuccess(Object result) {

										((MainActivity) activity).setLoadingVisible(false,
												false);
										loadFileList();
										CloudToast
												.showTextWithIconToast(
														activity,
														getString(R.string.str_cloud_add_repository_success),
														R.drawable.ic_toast_success);
									}

									@Override
									public void onFailure(int errorCode,
											String errorMessage) {
										((MainActivity) activity).setLoadingVisible(false,
												false);
										showToast(errorMessage);
									}

								});
					}

					@Override
					public void OnDestroy() {

					}
				}, null);
	}

	/**
	 * Selects every row and syncs the panel. updateMenu then shows the new count.
	 */
	private void selectAll() {
		adapter.selectAll();
		if (operationLayout != null)
			operationLayout.setSelectedFiles(adapter.getSelectedFiles());
		updateMenu();
	}

	private void bindOperationListener() {
		if (null != operationLayout) {
			operationLayout.setOnOperationListener(operationClickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = (FrameLayout) super.onCreateView(inflater, container,
				savedInstanceState);
		if (null == operationLayout) {
			ViewGroup content = (ViewGroup) getActivity().getWindow()
					.getDecorView().findViewById(android.R.id.content);
			operationLayout = (CloudOperationLayout) inflater.inflate(
					R.layout.cloud_operation_layout, null);
			content.addView(operationLayout);
			bindOperationListener();
			operationLayout.setVisibility(View.INVISIBLE);
		}
		if (null == searchView) {
			searchView = (SearchView) LayoutInflater.from(
					CloudplayApplication.instance).inflate(
					R.layout.view_search, null);
			searchView.setSearchTextChangeListener(searchTextListener);
			searchView.setVisibility(View.GONE);
			rootLayout.addView(searchView);
			ViewGroup.LayoutParams params = searchView.getLayoutParams();
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			searchView.setLayoutParams(params);

		} else {
			// A view can have only one parent, so it is detached from the old root before addView.
			if (searchView.getParent() != null) {
				((ViewGroup) searchView.getParent()).removeView(searchView);
			}
			rootLayout.addView(searchView);
		}
		return rootLayout;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {

		final ListView view = (ListView) getListView().getRefreshableView();
		if (view != null && view.getHeaderViewsCount() > 0) {
			view.removeHeaderView(searchHeader);
			setAdapter(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The select-all group stays hidden until edit mode turns it on.
		super.onCreateOptionsMenu(menu, inflater);
		setMenuGroupVisible(R.id.id_menu_group_select_all, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bool = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			handleBackPressed();
			break;
		case R.id.action_select_all:
			selectAll();
			updateMenu();
			break;
		default:
			bool = super.onOptionsItemSelected(item);

		}

		return bool;
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle(pathTitles.get(currentPath));

		if (adapter != null && getListView() != null) {
			PinnedHeaderSwipeListView lv = getListView()
					.getRefreshableView(); 

			lv.setOffsetLeft(adapter.getSwipeWidth());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("list_last_state",
				getListView().getRefreshableView()
						.onSaveInstanceState());
	}
}
