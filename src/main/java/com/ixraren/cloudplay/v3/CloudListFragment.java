/*
 * Browses a cloud folder tree as a sectioned, pull-to-refresh list. currentPath names the folder
 * shown, and each load sends it as the "path" parameter through GetFileStructureTasK. The results
 * come back through SimpleRequestFileListener into CloudSectionedAdapter. Opening a folder pushes
 * the current listing and scroll state onto two stacks before loading the child. The home button
 * pops both stacks, so they must stay the same depth. pathNames supplies the title for each
 * visited path, and the create-folder dialog posts a new folder under currentPath and then reloads
 * it.
 */
package com.ixraren.cloudplay.v3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.R;
import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.asynctask.PlayTaskCompat;
import com.ixraren.cloudplay.bean.AbstractMetadata;
import com.ixraren.cloudplay.bean.FileItem;
import com.ixraren.cloudplay.model.FileStatus;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.param.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.param.FileOpParam;
import com.ixraren.cloudplay.ui.customview.CPopMenu;
import com.ixraren.cloudplay.ui.customview.CustomInputDialog;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.ui.customview.PinnedHeaderListView;
import com.ixraren.common.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Stack;

public class CloudListFragment extends BasePtrSectionsListFragment implements CPopMenu.OnCMenuItemClickListener<CMenuItem> {

	private static final String TAG = CloudListFragment.class.getSimpleName();

	/**
	 * Begins at the root "/". Child paths are built by joinPath and trimmed by parentPath, so they
	 * never end in a slash.
	 */
	String currentPath = "/";

	/**
	 * Stays true until the first listing arrives, so a saved scroll position is applied only to
	 * that first load.
	 */
	boolean firstLoad = true;

	CloudSectionedAdapter adapter;

	/**
	 * Set from the saved bundle in onActivityCreated, or by onItemClick just before it navigates,
	 * so enterDirectory can push it.
	 */
	Parcelable listState;

	/**
	 * Pushed and popped in step with historyStack. Each entry is the scroll position of the
	 * listing at the same depth.
	 */
	private Stack<Parcelable> stateHistory = new Stack<>();

	/**
	 * Keys are full paths and values are titles. The root entry gets the home title in
	 * onActivityCreated.
	 */
	private Map<String, String> pathNames = new ArrayMap<>();


	/**
	 * The separator test looks at currentPath, not parent, so it is right when parent is
	 * currentPath. For example, at "/" joining "Movies" gives "/Movies", and at "/Movies" it gives
	 * "/Movies/2020".
	 */
	private String joinPath(String parent, String child) {
		if (isRoot()) {
			return parent + child;
		} else {
			return parent + "/" + child;
		}
	}

	private void enterDirectory(AbstractMetadata item) {
		setNavigationTitle(item.getName());
		Map<String, List<AbstractMetadata>> items = adapter.getItems();
		// The map is copied because adapter.setItems clears the map that getItems returns. Without
		// the copy, the stacked listing would be emptied by the next load. The cast holds because
		// the adapter builds its map as an ArrayMap.
		getHistoryStack().push(new ArrayMap<>((ArrayMap<String, List<AbstractMetadata>>) items));
		stateHistory.push(listState);
		// The listing and scroll state are pushed before the path changes, so navigateUp restores
		// exactly what was on screen.
		currentPath = joinPath(currentPath, item.getName());
		pathNames.put(currentPath, item.getName());
		setNavigationTitle(pathNames.get(currentPath));
		// The load is asynchronous. The title and home button change at once, and the list
		// contents follow when the listener receives them.
		new GetFileStructureTasK(fileListener).execute(getRequestParams());
		updateHomeButton();
	}

	/**
	 * Removes the last segment: "/Movies/2020" gives "/Movies", and "/Movies" has its slash at
	 * index 0 so it gives "/". The root and empty strings come back unchanged.
	 */
	private String parentPath(String dir) {
		if (isRoot() || TextUtils.isEmpty(dir)) return dir;

		int lastIndex = dir.lastIndexOf("/");
		if (lastIndex == 0) {
			return "/";
		} else {
			return dir.substring(0, lastIndex);
		}
	}

	/**
	 * Does nothing when no listing is stacked. Otherwise it restores the parent listing and the
	 * scroll position saved when that listing was left.
	 */
	private void navigateUp() {
		// Reads the field directly, so pressing up before any folder was opened does not create an
		// empty stack.
		if (historyStack == null || historyStack.isEmpty()) {
			return;
		}

		// The parent listing comes from the stack, so going up sends no network request.
		adapter.setItems(getHistoryStack().pop());
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshView().getRefreshableView();
		listView.onRestoreInstanceState(stateHistory.pop());
		// The title of the folder being left is dropped; entering it again records the title anew.
		pathNames.remove(currentPath);
        currentPath = parentPath(currentPath);
		setNavigationTitle(pathNames.get(currentPath));
		updateHomeButton();
	}

	private boolean isRoot() {
		return currentPath.equals("/");
	}

	/**
	 * The up arrow is shown everywhere except the root, matching navigateUp, which has nothing to
	 * pop at the root.
	 */
	private void updateHomeButton() {
		if (!isRoot()) {
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}


	@Override
	public int getLayoutId() {
		return R.string.title_my_cloudlibrary;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
		super.onItemClick(parent, view, section, position, id);

		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshView().getRefreshableView();
		// The scroll position is captured before any branch, so it is ready if the tap opens a
		// folder.
		listState = listView.onSaveInstanceState();

		AbstractMetadata item = adapter.getItem(section, position);
		if (item.isDir()) {//folder
			setListShown(false);
			enterDirectory(item);
		} else {
			int status = item.getStatus();
			// Files whose status allows playback go to PlayTaskCompat. Any other status is shown
			// as text in an error dialog.
			if (FileStatus.canPlay(status)) {
				new PlayTaskCompat(getActivity(), item, 20, null).execute();
			} else {
				String statusText = FileStatus.getStringId(getActivity(), status);
				CustomRemindDialog.show(getActivity(), R.string.str_error_play_video_failed, statusText);
			}
		}
	}

	@Override
	public void onMenuItemClick(CMenuItem item) {
		// Only menu id 0 has an action; every other id is ignored.
		switch (item.getId()) {
			case 0:
				showCreateFolderDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	private BaseAuthParam authParam;

	/**
	 * One parameter object is reused, and "path" is overwritten on every call, so each request
	 * carries the path that is current when it is built.
	 */
	public RequestParams getRequestParams() {
		if (authParam == null) {
			authParam = new BaseAuthParam();
		}
		authParam.put("path", currentPath);
		return authParam;
	}

	private Stack<Map<String, List<AbstractMetadata>>> historyStack;

	public Stack<Map<String, List<AbstractMetadata>>> getHistoryStack() {
		if (historyStack == null) {
			historyStack = new Stack<>();
		}
		return historyStack;
	}

	public void showCreateFolderDialog() {
		showInputDialog(R.string.str_new_folder, R.string.str_new_folder, 0, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				String folderName = ((CustomInputDialog) dialog).getInputText();
				EditText editText = ((CustomInputDialog) dialog).getInputField();

				// Checks run in order: empty, then illegal characters, then over 100 characters
				// (so 101 fails and 100 passes). Any failure marks the field and leaves the dialog
				// open.
				if (TextUtils.isEmpty(folderName)) {
					editText.setError(getString(R.string.str_folder_name_empty));
				} else if (StringUtil.hasIllegalFileChars(folderName)) {
					editText.setError(getString(R.string.str_folder_name_invalid));
				} else if (folderName.length() > 100) {
					editText.setError(getString(R.string.str_folder_name_too_long));
				} else {
					dialog.dismiss();

					// The folder is created under the path current when OK is pressed.
					FileOpParam fileOpParam = new FileOpParam(currentPath, folderName);
					CloudAsyncClient.request("/usercloud/v1/fileops/create", fileOpParam,
							new CBResponseHandler<String>(getActivity(), getString(R.string.str_creating_folder), null, true, new TypeReference<CBaseResponse<String>>() {
							}) {
								@Override
								public void onSuccess(String dir) {
									// Reloads the current folder's listing with the same listener
									// as every other load.
									reloadList(dir);
								}

								public void reloadList(String dir) {
									new GetFileStructureTasK(fileListener).execute(getRequestParams());
								}

								@Override
								public void onFailure(int code, String msg) {
									// The server's failure message is shown as is, and the listing
									// stays unchanged.
									CloudListFragment.this.showMessage(msg);
								}
							});
				}
			}
		}, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		updateHomeButton();

		// the root path is shown with the home title
		if (!pathNames.containsKey(currentPath)) {
			pathNames.put(currentPath, getString(R.string.str_pp_cloud_play));
		}

		if (savedInstanceState != null) {
			// This saved position is applied by the listener after the first load, once the
			// adapter has rows.
			listState = savedInstanceState.getParcelable("list_last_state");
		}
		// The listener must exist before the first load below.
		fileListener = new SimpleRequestFileListener(CloudListFragment.this);
		new GetFileStructureTasK(fileListener).execute(getRequestParams());

		// Only a pull from the top refreshes. The list is hidden until the listener shows it
		// again.
		setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				setListShown(false);
				new GetFileStructureTasK(fileListener).execute(getRequestParams());
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				navigateUp();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the title for the current path, which another screen may have replaced while
		// this one was paused.
		setNavigationTitle(pathNames.get(currentPath));
	}

	SimpleRequestFileListener fileListener;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshView().getRefreshableView();
		// Uses the same key that onActivityCreated reads back.
		outState.putParcelable("list_last_state", listView.onSaveInstanceState());
	}

	/**
	 * A static class, so it reaches the fragment only through the reference passed to it.
	 */
	static class SimpleRequestFileListener implements GetFileStructureTasK.OnRequestFileListener<FileItem> {

		final CloudListFragment fragment;

		SimpleRequestFileListener(CloudListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFileStructureLoaded(Map<String, List<FileItem>> items) {
			// Results that arrive after the fragment's view is gone are not applied.
			if (fragment.getView() == null) return;

			PinnedHeaderListView listView = (PinnedHeaderListView) fragment.getRefreshView().getRefreshableView();
			// Ends the pull-to-refresh indicator if this load came from a pull.
			if (fragment.getRefreshView().isRefreshing()) {
				fragment.getRefreshView().onRefreshComplete();
			}
			// The adapter is created with the first result, so before that no adapter is attached
			// to the list.
			if (fragment.adapter == null) {
				fragment.adapter = new CloudSectionedAdapter(fragment.getActivity());
				fragment.setAdapter(fragment.adapter);
			}
			// The cast through Map<?, ?> lets the FileItem map pass as the adapter's item type.
			// The cast is not checked at run time.
			fragment.adapter.setItems((Map<String, List<AbstractMetadata>>) (Map<?, ?>) items);

			//restore fragment's state
			if (fragment.firstLoad) {
				// Flips to false after the first result, so later refreshes and folder loads do
				// not reapply the saved position.
				fragment.firstLoad = !fragment.firstLoad;
				//first load success, we should restore the fragment's state
				if (fragment.listState != null) {
					listView.onRestoreInstanceState(fragment.listState);
				}
			}

			if (!fragment.isListShown()) fragment.setListShown(true);
		}
	}

}
