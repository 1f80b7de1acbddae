/*
 * Lets the user browse a remote folder tree from "/" and pick the destination for copying (mode 2
 * or 12) or moving (mode 3 or 13) the paths given in the intent. Tapping a row pushes a
 * ListViewInfo snapshot (list, row, pixel offset) onto navigationStack, then loads the child
 * folder with UpdateFileListTask. onFolderFileListReady sets currentPath from the task's path,
 * sorts the list and shows it. Back pops the stack, trims currentPath, redisplays the saved list
 * and restores the scroll through the handler. The action button starts a FolderNavigateTask,
 * whose result arrives in onNavigateComplete.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.FileExploreListAdapter;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.util.SearchUtil;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;

import java.util.ArrayList;
import java.util.Stack;

public class FileExploreActivity extends Activity implements
		FolderNavigateTask.NavigateCompleteListener,
		UpdateFileListTask.UpdateFileListListener {

	TextView titleView;
	ListView listView;
	ArrayList<BaseFileInfo> fileList;
	Context context;
	private ImageButton backButton;
	private TextView pathView;
	private TextView countView;
	private Button actionButton;
	/**
	 * Root is "/", and sub-folders have no trailing slash, such as "/music/a"; isRoot, appendPath
	 * and onBackPressed rely on this form.
	 */
	String currentPath = "/";
	String navigationPath;
	String navigationFiles; // selected files\folders' path, seperated by '\n'.
	FileExploreListAdapter adapter;
	Stack<ListViewInfo> navigationStack;
	/**
	 * Taken from the intent's "mode" extra, defaulting to 0; it picks the copy or move setup in
	 * initViews and is passed on to FolderNavigateTask.
	 */
	int mode;
	int scrollOffset;
	private static String TAG = FileExploreActivity.class
			.getName();

	/**
	 * Also sets currentPath at once, before the folder has loaded. For example, at root "/" plus
	 * "music" gives "/music", and "/music" plus "a" gives "/music/a".
	 */
	private String appendPath(String currentPath, String name) {
		String path;
		if (isRoot()) {
			path = currentPath + name;
		} else {
			path = currentPath + "/" + name;
		}
		this.currentPath = path;
		return path;
	}

	/**
	 * if child is child of parent
	 */
	private boolean isChildPath(String parent, String child) {
		// The remainder must start with "/". Parent "/a" with child "/a/b" leaves "/b" and returns
		// true; "/ab" leaves "b", and the same path leaves "", both false.
		if (child.startsWith(parent)) {
			String rest = child.substring(parent.length());
			if (rest.indexOf("/") == 0) {
				return true;
			}
		}
		return false;
	}

	private void initViews() {
		TextView actionTitle = (TextView) findViewById(R.id.title_bar_title);
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageButton closeButton = (ImageButton) findViewById(R.id.title_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pathView = (TextView) findViewById(R.id.file_dialog_path);
		actionButton = (Button) findViewById(R.id.title_action_button);
		// Only these four modes attach a click action; in any other mode the button gets its title
		// and enabled state but does nothing.
		if (mode == 2 || mode == 12) {
			actionTitle.setText(getString(R.string.file_action_copy));
			actionButton.setText(getString(R.string.action_copy_here));
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The copy is refused if the current folder lies inside any selected path; at
					// root the check is skipped, so copying there is always allowed.
					String[] files = navigationFiles.split("\n");
					// if in child folder, alert invalid.
					for (String file : files) {
						if (!isRoot() && isChildPath(file, currentPath)) {
							CustomRemindDialog.showTitledMessage(context,
									R.string.failed_to_copy,
									R.string.positive_button);
							return;
						}
					}
					new FolderNavigateTask((Activity) context, mode,
							navigationFiles, currentPath,
							FileExploreActivity.this).execute();
				}
			});
		} else if (mode == 3 || mode == 13) {
			actionTitle.setText(getString(R.string.file_action_move));
			actionButton.setText(getString(R.string.action_move_here));
			// Unlike copy, a move checks only navigationPath, not each entry of navigationFiles.
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// if in child folder, alert invalid.
					if (!isRoot() && isChildPath(navigationPath, currentPath)) {
						CustomRemindDialog.showTitledMessage(context,
								R.string.failed_to_move,
								R.string.positive_button);
					} else {
						new FolderNavigateTask((Activity) context, mode,
								navigationFiles, currentPath,
								FileExploreActivity.this).execute();
					}
				}
			});
		}
		// Disables the button while the current folder is the source folder itself.
		updateActionButton();

		countView = (TextView) findViewById(R.id.file_list_count);

		listView = (ListView) findViewById(R.id.file_listview);
		listView.setEmptyView(findViewById(R.id.listview_empty));

		ImageView searchIcon = (ImageView) findViewById(R.id.title_search);
		searchIcon.setImageResource(R.drawable.ic_title_refresh_selector);
		titleView = (TextView) findViewById(R.id.title_bar_search_txt);
		titleView.setText(getString(R.string.section_file_loading));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Every row is cast to FileInfo and opened as a folder by name.
				FileInfo f = (FileInfo) fileList.get(position);
				// store state info in current stack.
				ListViewInfo info = new ListViewInfo();
				// Saves the tapped row's distance from the list's top. For example, a list top at
				// y 200 and a row at y 560 give 360, which back navigation passes to
				// setSelectionFromTop.
				int[] location = { -1, -1 };
				view.getLocationOnScreen(location);
				int[] listLocation = { -1, -1 };
				listView.getLocationOnScreen(listLocation);
				scrollOffset = listLocation[1];
				info.scrollOffset = location[1] - scrollOffset;
				info.position = position;
				// Keeps the adapter's current list object so that back can redisplay it without
				// reloading.
				info.fileList = FileExploreActivity.this.adapter.items;

				navigationStack.push(info);
				// open the tapped folder.
				loadFileList(FileExploreActivity.this.appendPath(
						FileExploreActivity.this.currentPath, f.getName()));
			}
		});
		// Created before the first load so that taps and back presses always find a stack.
		navigationStack = new Stack<FileExploreActivity.ListViewInfo>();
		loadFileList(currentPath);
	}

	/**
	 * The results come back through onFileListStart, onFileListReady and onFolderFileListReady.
	 */
	private void loadFileList(String folder) {
		UpdateFileListTask task = new UpdateFileListTask(this,
				folder, null, this);
		task.execute();
	}

	private void updateActionButton() {
		// With no navigationPath, the button keeps whatever enabled state it had.
		if (navigationPath != null) {
			if (navigationPath.equalsIgnoreCase(currentPath)) {
				actionButton.setEnabled(false);

			} else {
				actionButton.setEnabled(true);
			}
		}

	}

	private void updateTitle() {
		if (isRoot()) {
			backButton.setVisibility(View.INVISIBLE);
			pathView.setText(R.string.file_explorer_title);
		} else {
			backButton.setVisibility(View.VISIBLE);
			// Shows only the last path segment; "/music/a" gives "a".
			int i = currentPath.lastIndexOf("/");
			String title = currentPath.substring(i + 1);
			pathView.setText(title);
			pathView.setSelected(true);
		}
	}

	final boolean isRoot() {
		return currentPath.equalsIgnoreCase("/");
	}

	@Override
	public void onFileListStart() {
		// The loading text is shown only while the list view is hidden.
		if (listView.getVisibility() != View.VISIBLE) {
			titleView.setText(R.string.file_loading);
		}
	}

	@Override
	public void onNavigateComplete(int actionMode, HttpResultInfo result) {
		String errInfo;
		int errCode = result.getErrorCode();
		switch (errCode) {
		case 0: // no error
			if (actionMode == 0) { // create action
				loadFileList(currentPath);
			} else {
				setResult(RESULT_OK);
				finish();
			}
			return;

		case 25:
			errInfo = getString(R.string.file_already_exists);
			break;
		default:
			errInfo = result.getErrorMessage();
		}
		int errResid = R.string.retry_error;
		if (actionMode == 3) {
			errResid = R.string.failed_to_move;

		} else if (actionMode == 2) {
			errResid = R.string.failed_to_copy;
		} else if (actionMode == 0) {
			errResid = R.string.failed_to_createfolder;
		} else if (actionMode == 1) {
			errResid = R.string.failed_to_makecopy;
		}
		CustomRemindDialog.show(context, errResid,
				errInfo);
	}

	@Override
	public void onFileListReady(ArrayList<BaseFileInfo> list) {
		this.fileList = list;

	}

	@Override
	public void onFolderFileListReady(ArrayList<BaseFileInfo> list, String path) {
		// The task's path replaces the one appendPath set early, so the title and button state
		// follow the folder actually loaded.
		this.currentPath = path;
		list = SearchUtil.sortFileList(list);
		showFileList(list);
		updateTitle();
		updateActionButton();
	}

	/**
	 * A null list hides the list view; otherwise the count is updated and the list is bound.
	 */
	public void showFileList(ArrayList<BaseFileInfo> list) {

		if (list == null) {

			listView.setVisibility(View.GONE);
		} else {

			if (list.size() == 0) {
				listView.setVisibility(View.GONE);
				titleView.setText(getString(R.string.section_file_loading));
				countView.setVisibility(View.GONE);
			} else {
				countView.setText(getString(R.string.file_sendcount) + " ("
						+ list.size() + " )");
				countView.setVisibility(View.VISIBLE);
			}

			// The adapter is made once and later lists just swap in its items, which keeps the
			// ListView's adapter the same object.
			if (adapter == null) {
				adapter = new FileExploreListAdapter(this, list);
				listView.setAdapter(adapter);
			} else {
				adapter.items = list;
				adapter.notifyDataSetChanged();

			}
			listView.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onBackPressed() {
		// At root or with nothing saved, back leaves the activity; otherwise it goes up one folder
		// without reloading.
		if (isRoot() || navigationStack.size() == 0) {
			super.onBackPressed();
		} else {
			ListViewInfo info = navigationStack.pop();

			// "/music/a" becomes "/music", while "/music" becomes "" and is reset to "/".
			int i = currentPath.lastIndexOf("/"); // find last '/', return to
													// upper folder.
			currentPath = currentPath.substring(0, i);
			if (currentPath.equals(""))
				currentPath = "/";
			updateActionButton();
			fileList = info.fileList;
			updateTitle();
			showFileList(info.fileList);

			// The scroll restore is sent through the handler instead of being applied inline.
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = info.position;
			msg.arg2 = info.scrollOffset;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // get scroll offset
				if (listView != null && listView.getChildAt(0) != null) {
					int[] location = { -1, -1 };
					listView.getChildAt(0).getLocationOnScreen(location);
					scrollOffset = location[1] + 1;
				}
				break;
			case 1: // scroll to selected position.
				int position = msg.arg1;
				// Restores the saved row at its saved pixel distance from the list's top.
				int scrollOffset = msg.arg2;
				listView.setSelectionFromTop(position, scrollOffset);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_explore);
		context = this;
		Intent intent = getIntent();
		// The mode and paths must be read before initViews, which sets up the button from them.
		mode = intent.getIntExtra("mode", 0);
		navigationPath = intent
				.getStringExtra("navigationPath");
		navigationFiles = intent
				.getStringExtra("navigationFiles");
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalysisWrap.pauseAnalysis(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalysisWrap.resumeAnalysis(this);
	}

	/**
	 * One stack frame: the folder's list, the tapped row and its offset from the list's top.
	 */
	public class ListViewInfo {
		public ArrayList<BaseFileInfo> fileList;
		public int position;
		public int scrollOffset;
	}
}
