/*
 * Shows a user's cloud video folders in a pull-to-refresh, pinned-header swipe list and lets the
 * user browse into folders, filter by name, sort, select several items and pick a play stream.
 * Loading runs through updateFileList, which starts an UpdateFileListTask; its callbacks
 * onFileListStart and onFolderFileListReady show progress, set currentPath and hand the list to
 * showFileList, which creates or refreshes the single FileListAdapter. Folder entries and searches
 * push ListViewInfo snapshots onto navigationStack and searchStack, and onBackPressed unwinds
 * select mode first, then search, then folders. currentPath, currentFiles, viewState, selectMode
 * and sortIndex are shared by the list, the popups and the bottom bar, and everything is wired in
 * onActivityCreated, which must run before any other method here.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.FileListAdapter;
import com.ixraren.cloudplay.adapter.MultiStreamAdapter;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.asynctask.PlayTask;
import com.ixraren.cloudplay.asynctask.UpdateFileListTask;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.bean.MultipleStreamItem;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.ui.CloudShares;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.customview.BasePinnedSwipeListener;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.ui.base.BasePtrSwipeSectionsListFragment.PullToRefreshPinnedSwipeListView;
import com.ixraren.cloudplay.util.SearchUtil;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;
import com.ixraren.cloudplay.widget.ProgressHUD;
import com.zalnera.newdownload.entity.PlayFileInfo;
import com.zalnera.newdownload.entity.PlayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoCloudFragment extends Fragment implements FolderNavigateTask.NavigateCompleteListener, 
							PlayTask.PlayTaskListener, UpdateFileListTask.UpdateFileListListener, CloudShares.OnShareCompletedListener, CloudplayContentActivity.BackListener, ComputeSwipeOffset{

	/**
	 * Log tag, also used by the list-loading callbacks to mark their progress.
	 */
	static final String TAG = MyVideoCloudFragment.class.getSimpleName();
	LinearLayout moreMenuFirstItem;
	FrameLayout dimOverlay;
	/**
	 * offsetY is how far the bottom bar slides when hidden (80% of its measured height) and baseY
	 * is its resting y; both are set by the handler message 0 and by the global layout listener.
	 */
	float offsetY, baseY;
	LinearLayout popupItemLayout;
	Button popupConfirmButton;
	RelativeLayout searchHeaderView;
	RelativeLayout searchIcon;
	ImageView searchInput;
	/**
	 * Despite its name and the Button-like field name, this is the search text field; searchInput
	 * is the magnifier image next to it.
	 */
	EditText searchButton;
	Button confirmSearchButton;
	private TextView titleText;
	private RelativeLayout emptyView;
	ImageButton clearInputButton;
	private ProgressHUD progressHud;
	public Button actionConfirmButton;
	Activity activity;
	TextView emptyHintText;
	PullToRefreshPinnedSwipeListView pullToRefreshList;
	PinnedHeaderSwipeListView listView;
	FileListAdapter fileAdapter;
	MultiStreamAdapter streamAdapter;
	ArrayList<BaseFileInfo> currentFiles;
	Stack<ListViewInfo> navigationStack;
	Stack<ListViewInfo> searchStack;
	/**
	 * Always stored without a trailing slash except for the root "/", which is why path builders
	 * add "/" only when not at root.
	 */
	String currentPath = "/";
	/**
	 * Adapter group and child of the single item acted on outside select mode, read by
	 * buildShareParams and getSelectedFilesJson.
	 */
	int selectedGroup = -1, selectedChild = -1;
	int STATE_NORMAL = 0;
	int STATE_SELECTING = 1;
	int STATE_SEARCH = 2;
	/**
	 * viewState only ever holds STATE_NORMAL or STATE_SEARCH in this code; list item clicks are
	 * ignored unless it is STATE_NORMAL.
	 */
	int viewState = STATE_NORMAL;
	/**
	 * 1 while the bottom bar is shown for multi-select (set by showBottomBar), 0 after any
	 * showFileList; updateBottomBarState branches on it.
	 */
	int selectMode;
	/**
	 * Index into the sort popup rows: 0 name, 1 upload time, 2 size; loaded from the "SortByIndex"
	 * preference in onActivityCreated.
	 */
	int sortIndex = 0;
	CloudplayDatabaseHelper dao = CloudplayApplication.instance.getDatabaseHelper();
	private ValueAnimator slideAnimator;
	LinearLayout bottomBar;
	ImageView actionToggleIcon;
	TextView popupItemText;
	TextView moreMenuItemText;
	PopupWindow streamPopup;
	PopupWindow actionPopup;
	PopupWindow moreMenuPopup;
	PopupWindow sortPopup;
	private ListView streamListView;
	View moreMenuView;
	/**
	 * Runs on the thread that created the fragment, so both message kinds touch views safely after
	 * the current callback returns.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// Reads the bottom bar geometry, e.g. a measured height of 100 px gives offsetY 80.0
			// and baseY is its current y.
			case 0:
				int height = bottomBar.getMeasuredHeight();
				offsetY = (float)(height * 0.8);
				baseY = bottomBar.getY();
				break;
            // Restores a saved scroll position: arg2 is the first visible row and arg1 its top
            // offset in pixels; a negative row index is skipped.
            case 1:
                if(msg.arg2 >= 0){
					listView.setSelectionFromTop(msg.arg2, msg.arg1);	
				}
                break;
			}
		}
	};
	/**
	 * Created lazily by initSortPopup, so it is null until the sort popup has been opened once.
	 */
	MyVideoCloudFragment.SortAdapter sortAdapter;
	private BasePinnedSwipeListener swipeListener = new BaseVideoSwipeListViewListner();
	private ImageView firstActionIcon;
	private ViewTreeObserver.OnGlobalLayoutListener bottomBarLayoutListener;
	ImageView secondActionIcon;
	private ImageView thirdActionIcon;
	private ImageView fourthActionIcon;
	private RelativeLayout firstActionLayout;
	private RelativeLayout secondActionLayout;
	private RelativeLayout thirdActionLayout;
	private RelativeLayout fourthActionLayout;
	
	/**
	 * Clock-only format used for the pull-to-refresh "updated at" label.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private String lastUpdatedPrefix = null;
	/**
	 * True between a pull-down gesture and refreshComplete; it suppresses the progress HUD and
	 * makes onFolderFileListReady finish the refresh.
	 */
	boolean isPullRefreshing = false;
	
	/**
	 * Get file path based on the adapter position
	 * @param groupPos  the group position of selected item
	 * @param childPos	the child position of selected item
	 */
	String getFilePath(int groupPos, int childPos){
		// Returns "" when there is no path or file list or when childPos is past the end of
		// currentFiles; otherwise e.g. "/" plus "a.mp4" gives "/a.mp4" and "/movies" plus "a.mp4"
		// gives "/movies/a.mp4".
		if(currentPath == null || currentFiles == null 
				|| childPos > currentFiles.size() - 1){
			return "";
		}else{
			if(isRootPath()){
				return currentPath + fileAdapter.getFileInfo(groupPos, childPos).getName();	
			}else{
				return currentPath + "/" + fileAdapter.getFileInfo(groupPos, childPos).getName();
			}	
		}
	}
	
	/**
	 * Build the json object of the file info object
	 */
	private JSONObject fileInfoToJson(FileInfo info) throws JSONException{
		// Only the id and parent id go into the object, e.g. {"id":..., "pid":...};
		// getSelectedFilesJson builds its array from these.
		JSONObject json = new JSONObject();
		json.put("id", info.getId());
		json.put("pid",info.getPid());
		return json;
	}
	
	/**
	 * Show the popup window which displays different stream options
	 */
	private void showStreamPopup(PlayInfo info){
		// Builds the stream-choice popup once; onPlayReady calls this only while streamPopup is
		// null and then shows it.
		LayoutInflater inflater = activity.getLayoutInflater();
		View playMenu = inflater.inflate(R.layout.player_select_menu, null);
		// The last constructor argument makes the popup focusable, so it takes key events and can
		// be closed by touching outside.
		streamPopup = new PopupWindow(playMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		streamPopup.setTouchable(true);
		streamPopup.setOutsideTouchable(true);
		streamPopup.setAnimationStyle(R.style.MyVideoPlayerPopupAnimation);
		streamPopup.getContentView().setFocusableInTouchMode(true);
		streamPopup.getContentView().setFocusable(true);
		streamPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Hides the dim layer that onPlayReady shows behind the popup.
				dimOverlay.setVisibility(View.GONE);
			}
		});
		streamListView = (ListView)playMenu.findViewById(R.id.stream_list);
		streamAdapter = new MultiStreamAdapter(activity, R.layout.multi_stream_item);
    	// Adds one row per play file, keyed by its stream type (getFt).
    	for(int i=0;i<info.getPlayFiles().size();i++){
    		//stream type 3 is left out for users who are not VIP
    		if(!UserConfig.getInstance(activity).isVip() && ((PlayFileInfo)info.getPlayFiles().get(i)).getFt() == 3){
    			continue;
    		}else{
    			streamAdapter.add(new MultipleStreamItem(((PlayFileInfo)info.getPlayFiles().get(i)).getFt()));	
    		}
    	}
    	// Without this adapter the popup list would be empty even after onPlayReady refills
    	// streamAdapter.
    	streamListView.setAdapter(streamAdapter);
    	Button cancelButton = (Button)playMenu.findViewById(R.id.stream_cancel_text);
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				streamPopup.dismiss();
			}
		});
    	
    	streamPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				dimOverlay.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Update current path and refresh file list UI
	 */
	void updateFileList(final String path){
		// Both branches start the same task; it reports back through onFileListStart and
		// onFolderFileListReady.
		CLog.debug(TAG, "updateFileList");
		// When offline a warning dialog is shown and the load only starts if the user taps its
		// button.
		if(!CloudplayApplication.instance.isNetworkConnected()){
			CustomRemindDialog.showMessageWithButtonAndListener(activity, 
					R.string.cap_warning,
					R.string.cap_confirm_message,
					R.string.cap_extend_work,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new UpdateFileListTask(activity, path, null, MyVideoCloudFragment.this).execute();
						}
					});
			// No task is running yet, so a pull-to-refresh in progress is ended now rather than
			// spinning until the dialog is answered.
			if(isPullRefreshing){
				refreshComplete();
			}
		}else{
			new UpdateFileListTask(activity, path, null, this).execute();	
		}
	}
	
	/**
	 * Construct the full path of the file/folder 
	 * @param name  the selected item's name
	 */
	private String buildPath(String name){
		// Same root rule as getFilePath: "/" plus "drama" gives "/drama", "/movies" plus "drama"
		// gives "/movies/drama".
		if(isRootPath()){
			return currentPath+name;
		}else{
			return currentPath+"/"+name;	
		}
	}
	
	/**
	 * Bind click event of stream list item
	 */
	private void bindStreamClick(final BaseFileInfo info, final String playFileXml){
		// Does nothing until showStreamPopup has created the stream list.
		if(streamListView != null){
			final PlayInfo playInfo = PlayInfo.parsePlayInfo(playFileXml);
			// Every stream row click closes the popup, which also hides the dim layer through the
			// dismiss listener.
			streamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					streamPopup.dismiss();
				}
			});	
		}
		
	}
	
	/**
	 * Limit the name's length and cut down some part of the name
	 */
	private String truncateName(String name){
		// Names longer than 30 characters are cut to their first 20, e.g. a 35-character name
		// becomes 20 characters while a 25-character name is kept whole.
		return name.length() > 30 ? name.substring(0, 20) : name;
	}

	
	/**
	 * Init for more_menu_popup window
	 */
	final void initMoreMenu(){
		// Built on first use from the bottom bar's first action, so moreMenuPopup is null until
		// then.
		LayoutInflater inflater = activity.getLayoutInflater();
		moreMenuView = inflater.inflate(R.layout.cloudplay_more_menu, null);
		moreMenuPopup = new PopupWindow(moreMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		moreMenuPopup.setTouchable(true);
		moreMenuPopup.setOutsideTouchable(true);
		moreMenuPopup.setFocusable(true);
		// The popup background uses the dim overlay color itself.
		moreMenuPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dim_overlay)));
		moreMenuPopup.setAnimationStyle(R.style.MyVideoPlayerPopupAnimation);
		moreMenuPopup.getContentView().setFocusableInTouchMode(true);
		moreMenuPopup.getContentView().setFocusable(true);
		moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimOverlay.setVisibility(View.GONE);
			}
		});
		//bind click listener for the first layout
		moreMenuFirstItem = (LinearLayout)moreMenuView.findViewById(R.id.popup_more_menu_layout);
		moreMenuFirstItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreMenuPopup.dismiss();
			}
		});
		moreMenuItemText = (TextView)moreMenuFirstItem.findViewById(R.id.more_menu_item_text);
		
		LinearLayout moreMenuSecondItem = (LinearLayout)moreMenuView.findViewById(R.id.popup_more_menu_layout_second);
		moreMenuSecondItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreMenuPopup.dismiss();
			}
		});
		
		LinearLayout moreMenuThridItem = (LinearLayout)moreMenuView.findViewById(R.id.popup_more_menu_layout_third);
		moreMenuThridItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the popup first hides the dim layer before the bottom bar slides away in
				// exitSelectMode.
				moreMenuPopup.dismiss();
				exitSelectMode();
			}
		});
	}
	
	/**
	 * Finish the pull down refresh and update its time label
	 */
	final void refreshComplete(){
		// Stops the pull indicator, then stamps the label with the current time; the prefix string
		// is looked up once and cached.
		pullToRefreshList.onRefreshComplete();
		if(lastUpdatedPrefix == null){
			lastUpdatedPrefix = getString(R.string.pull_to_refresh_updated_at);	
		}
		pullToRefreshList.setLastUpdatedLabel(lastUpdatedPrefix+timeFormat.format(new Date()));
		isPullRefreshing = false;
	}
	
	/**
	 * Must run before initListView, which adds searchHeaderView to the list as a header.
	 */
	private void initSearchHeader(){
		searchHeaderView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.list_search_header, null);
		searchIcon = (RelativeLayout)searchHeaderView.findViewById(R.id.search_icon_part);
		searchInput = (ImageView)searchHeaderView.findViewById(R.id.search_input_icon);
		searchButton = (EditText)searchHeaderView.findViewById(R.id.edit_search_text);
		clearInputButton = (ImageButton)searchHeaderView.findViewById(R.id.clear_content);
		clearInputButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchButton.setText("");
			}
		});
		// Any edit swaps the exit button for the confirm-search button; afterTextChanged shows the
		// clear button only while the field is non-empty.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				popupConfirmButton.setVisibility(View.GONE);
				confirmSearchButton.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > 0){
					clearInputButton.setVisibility(View.VISIBLE);
				}else{
					clearInputButton.setVisibility(View.GONE);
				}
			}
		};
		searchButton.addTextChangedListener(textWatcher);
		searchButton.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the keyboard search action and a hardware Enter key-down; the event
				// is null for pure IME actions, hence the null check.
				if(actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)){
					//filter the current file list by the key word
					enterSearch();
					popupConfirmButton.setVisibility(View.GONE);
					confirmSearchButton.setVisibility(View.VISIBLE);
					// Consumes the action so the field does not also get the default Enter
					// handling.
					return true;
				}
				return false;
			}
		});
		searchButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first touch of a gesture opens the keyboard and hides the action
				// toggle; unlike searchIcon, it leaves viewState unchanged.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//when clicked by the user, we show input keyboard
					InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
					((CloudplayContentActivity)getActivity()).setNavigationEnabled(false);
					actionToggleIcon.setVisibility(View.GONE);
					searchButton.setVisibility(View.VISIBLE);
					clearInputButton.setVisibility(View.VISIBLE);
				}
				// Returning false lets the EditText still handle the touch, so it gains focus and
				// places the cursor.
				return false;
			}
		});
		confirmSearchButton = (Button)searchHeaderView.findViewById(R.id.btn_confirm_search);
		confirmSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//filter the current file list by the key word
				enterSearch();
				//after searching, hide the confirm button
				confirmSearchButton.setVisibility(View.GONE);
				// After a confirmed search the exit button is shown again so the user can leave
				// search mode.
				popupConfirmButton.setVisibility(View.VISIBLE);
			}
		});
		// Tapping the icon is what puts the page in STATE_SEARCH, which blocks folder navigation
		// on item clicks until exitSearchMode.
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//when clicked by the user, we show input keyboard
				InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				//at the same time, we set the current state and show the input views
				((CloudplayContentActivity)getActivity()).setNavigationEnabled(false);
				actionToggleIcon.setVisibility(View.GONE);
				viewState = STATE_SEARCH;
				searchButton.setVisibility(View.VISIBLE);
				clearInputButton.setVisibility(View.VISIBLE);
			}
		});
		popupConfirmButton = (Button)searchHeaderView.findViewById(R.id.popup_search_btn_confirm_search);
		popupConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitSearchMode();
			}
		});
	}
	
	/**
	 * Define and init list view
	 */
	private void initListView(){
		// The list lives in the activity layout, so this needs onActivityCreated to have set
		// activity first.
		pullToRefreshList = (PullToRefreshPinnedSwipeListView)activity.findViewById(R.id.pinned_swipe_list_view);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderSwipeListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<PinnedHeaderSwipeListView> refreshView) {
				// Set before loading so onFileListStart skips the HUD and onFolderFileListReady
				// ends the refresh.
				isPullRefreshing = true;
				updateFileList(currentPath);	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<PinnedHeaderSwipeListView> refreshView) {
				CLog.debug(TAG, "last to refresh");
			}
			
		});
		pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Rows open their swipe actions only by swiping, not by long press.
		pullToRefreshList.getRefreshableView().setSwipeOpenOnLongPress(false);
		//here we register the pinned grouped list view
		listView = pullToRefreshList.getRefreshableView();	
		// Single swipe mode lets at most one row stay swiped open.
		listView.setSingleSwipeMode(true);
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.sort_instructions, null);
		// The search header sits at list position 0, which is why clicks and selections subtract
		// or add getHeaderViewsCount.
		listView.addHeaderView(searchHeaderView);
		listView.addFooterView(footer);
		listView.setPinnedSwipeListener(swipeListener);
		
		emptyView = (RelativeLayout)activity.findViewById(R.id.empty_folder_hint_part);
		ImageView emptyIcon = (ImageView)activity.findViewById(R.id.empty_icon); 
		emptyIcon.setImageResource(R.drawable.image_folder_empty);
		emptyHintText = (TextView)activity.findViewById(R.id.empty_hint);
		emptyHintText.setText(getString(R.string.empty_folder_hint));
		listView.setVerticalScrollBarEnabled(false);
		// bottomBar is only assigned later in onActivityCreated, so its measurement is deferred to
		// a message that runs after that method returns.
		Message message = new Message();
		message.what = 0;
		handler.sendMessageDelayed(message, 1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are ignored until the first list has loaded and while searching.
				if(fileAdapter == null || viewState != STATE_NORMAL){
					return;
				}
				// List positions count header rows; with the search header present, position 3
				// maps to adapter index 2, and header or footer clicks fall outside the range and
				// are dropped.
				int index = position - listView.getHeaderViewsCount();
				if(index < 0 || index >= fileAdapter.getCount()){
					return;
				}
				FileInfo info = (FileInfo)fileAdapter.getItem(index);	
				// Only folders react to a plain click here; file rows do nothing.
				if(info.isDir()){
					dismissOverlays();
					//save state for back event and navigate to new folder
					ListViewInfo saveState = new ListViewInfo();
					saveState.scrollIndex = listView.getFirstVisiblePosition();
					// Top offset of the first visible row, or 0 when the list shows no rows.
					saveState.scrollTop = (listView.getChildAt(0) == null) ? 0:listView.getChildAt(0).getTop(); 
					saveState.path = currentPath;
					saveState.files = currentFiles;
					navigationStack.push(saveState);
					// currentPath still names the parent here; it changes only when
					// onFolderFileListReady receives the new folder.
					updateFileList(buildPath(info.getName()));	
				}
			}
		});
	}
	
	/**
	 * Quit search mode 
	 */
	final void exitSearchMode(){
		// Restores the bottom of the stack, i.e. the list as it was before the first search, no
		// matter how many searches were stacked, then empties the stack.
		if(!searchStack.isEmpty()){
			ListViewInfo info = searchStack.firstElement();
			currentPath = info.path;
			currentFiles = info.files;
			searchStack.clear();
			showFileList(currentFiles);
		}
		updateTitle();
		viewState = STATE_NORMAL;
		// Search cannot coexist with select mode, so pull-down refresh is simply turned back on.
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		((CloudplayContentActivity)getActivity()).setNavigationEnabled(true);
		actionToggleIcon.setVisibility(View.VISIBLE);
		emptyHintText.setText(getString(R.string.empty_folder_hint));
		// Hides the keyboard that searching opened with toggleSoftInput.
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
		searchIcon.setClickable(true);
		((CloudplayContentActivity)activity).restoreActionBar();
		searchInput.setImageResource(R.drawable.search_test);
		searchButton.setText("");
		searchButton.setVisibility(View.INVISIBLE);
		clearInputButton.setVisibility(View.INVISIBLE);
		confirmSearchButton.setVisibility(View.GONE);
		popupConfirmButton.setVisibility(View.VISIBLE);
	}
	
	private void initActionPopup(){
		// Built once in onActivityCreated and shown by the action toggle icon.
		LayoutInflater inflater = activity.getLayoutInflater();
		View actionMenu = inflater.inflate(R.layout.popup_action_float, null);
		actionPopup = new PopupWindow(actionMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		actionPopup.setTouchable(true);
		actionPopup.setOutsideTouchable(true);
		// A transparent background lets the outside-touch dismissal work for this popup.
		actionPopup.setBackgroundDrawable(new ColorDrawable(0));
		actionPopup.setAnimationStyle(R.style.MyVideoPlayerPopupAnimation);
		actionPopup.getContentView().setFocusableInTouchMode(true);
		actionPopup.getContentView().setFocusable(true);
		actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimOverlay.setVisibility(View.GONE);
			}
		});
		actionMenu.findViewById(R.id.actin_first_item);
		popupItemLayout = (LinearLayout)actionMenu.findViewById(R.id.popup_first_item_layout);
		popupItemText = (TextView)popupItemLayout.findViewById(R.id.popup_item_text);
		popupItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the popup and recomputing the bottom bar state are the first item's only
				// effects here.
				actionPopup.dismiss();
				updateBottomBarState();
			}
		});
		LinearLayout secondItem = (LinearLayout)actionMenu.findViewById(R.id.popup_second_item_layout);
		secondItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//the sort popup is created on first use
				if(sortPopup == null){
					initSortPopup();
				}
				// Points the check mark at the sort order in effect, so a previous tap that was
				// not applied is not shown.
				sortAdapter.setLastSelected(sortAdapter.getIndex());
				sortAdapter.notifyDataSetChanged();
				sortPopup.showAtLocation(listView, Gravity.TOP, 0, 0);
			}
		});
		LinearLayout thirdItem = (LinearLayout)actionMenu.findViewById(R.id.popup_third_item_layout);
		thirdItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionPopup.dismiss();
			}
		});
		LinearLayout fourthItem = (LinearLayout)actionMenu.findViewById(R.id.popup_fourth_item_layout);
		fourthItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the list into multi-select; the same steps run from the activity's
				// onShowBottoms callback.
				actionPopup.dismiss();
				if(fileAdapter == null){
					return;
				}
				//switch the list into multi select mode
				fileAdapter.setSelectMode(true);
				pullToRefreshList.setMode(Mode.DISABLED);
				((CloudplayContentActivity)getActivity()).setNavigationEnabled(false);
				// The search header is removed while selecting and exitSelectMode adds it back.
				listView.removeHeaderView(searchHeaderView);
				listView.setDivider(null);
				listView.setDividerHeight(0);
				showBottomBar();
			}
		});
		
		actionConfirmButton = (Button)actionMenu.findViewById(R.id.popup_btn_confirm_search);
		actionConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionPopup.dismiss();
			}
		});
	}
	
	/**
	 * Built once on first use from the action popup; sortAdapter is created here too.
	 */
	final void initSortPopup(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View playMenu = inflater.inflate(R.layout.sort_list_view, null);
		sortPopup = new PopupWindow(playMenu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		sortPopup.setTouchable(true);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setAnimationStyle(R.style.MyVideoPlayerPopupAnimation);
		sortPopup.getContentView().setFocusableInTouchMode(true);
		sortPopup.getContentView().setFocusable(true);
		sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissal, including via cancel or an outside touch, is the only place the
				// chosen order reaches the file list.
				if(fileAdapter != null){
					fileAdapter.setSortIndex(sortIndex);
					fileAdapter.notifyDataSetChanged();
				}
				dimOverlay.setVisibility(View.GONE);
			}
		});
		ListView sortList = (ListView)playMenu.findViewById(R.id.sort_method_list);
		sortAdapter = new SortAdapter(activity);
		sortAdapter.setIndex(sortIndex);
	
		// Row order defines the index values: 0 name, 1 upload time, 2 size.
		sortAdapter.add(new SortItem(getString(R.string.sort_by_name)));
		sortAdapter.add(new SortItem(getString(R.string.sort_by_upload_time)));
		sortAdapter.add(new SortItem(getString(R.string.sort_by_size)));
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the check mark and records the choice; the following dismiss applies it to
				// fileAdapter.
				sortAdapter.setLastSelected(position);
				//also we record when user choose anyone
				sortIndex = position;
				sortAdapter.setIndex(sortIndex);
				sortAdapter.notifyDataSetInvalidated();
				sortPopup.dismiss();
			}
		});
		
		Button sortCancelButton = (Button)playMenu.findViewById(R.id.sort_cancel_button);
		sortCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortPopup.dismiss();
			}
		});
	}
	
	/**
	 * Row model for the sort popup, holding only the label text.
	 */
	class SortItem{
		private String name;
		SortItem(String name){
			this.name = name;
		}
		String getName(){
			return this.name;
		}
	}
	/**
	 * List adapter for the sort popup; it tracks the applied sort index and the row that shows the
	 * check mark.
	 */
	class SortAdapter extends ArrayAdapter<SortItem>{
		private int lastSelected;
		private int sortIndex;
		
		SortAdapter(Context context){
			super(context, R.layout.sort_item_detail);
		}
		
		
		public void setLastSelected(int lastSelected){
			this.lastSelected = lastSelected;
		}
		
		public void setIndex(int index){
			this.sortIndex = index;
		}
		
		public int getIndex(){
			return this.sortIndex;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Each call inflates a fresh row instead of reusing convertView, so earlier visibility
			// settings cannot carry over.
			View row = inflater.inflate(R.layout.sort_item_detail, null);
			TextView item = (TextView)row.findViewById(R.id.sort_item_name);
			item.setText(getItem(position).getName());
			ImageView selection = (ImageView)row.findViewById(R.id.sort_item_selection);
			// The check mark shows only on the row equal to lastSelected; every other row hides
			// it.
			if(position < lastSelected){
				selection.setVisibility(View.INVISIBLE);
			}else if(position > lastSelected){
				selection.setVisibility(View.INVISIBLE);
			}else{
				selection.setVisibility(View.VISIBLE);
			}
			// With three rows, rows 0 and 1 get the colored separator and row 2 does not.
			if(position != getCount() - 1){
				//separator line for every item but the last
				View line = row.findViewById(R.id.sort_list_line);
				line.setBackgroundColor(activity.getResources().getColor(R.color.separate_line));
			}
			return row;
		}
	}
	
	
	/**
	 * Judge current path is root path or not
	 */
	final boolean isRootPath(){
		// Only the exact string "/" counts as root.
		return currentPath.equalsIgnoreCase("/");
	}

	/**
	 * Update the title text when the page state changed
	 */
	private void updateTitle(){
		if(isRootPath()){
			titleText.setText(R.string.video_cloudplay);	
		}else{
			// Takes the text after the last slash, e.g. "/movies/drama" shows "drama".
			String folderName = currentPath.substring(currentPath.lastIndexOf("/") + 1);
			titleText.setText(folderName);
			titleText.setSelected(true);
		}
	}
	
	/**
	 * Update the enabled state of the bottom bar actions
	 */
	final void updateBottomBarState(){
		// Select mode enables all four actions but may disable the second one; outside select mode
		// only the icons are disabled.
		if(selectMode != 0){
			boolean hasDir = false;
			boolean favoriteButtonEnable = true;
			// Keys of the selected map are adapter positions passed to getItem.
			Iterator<Integer> files = fileAdapter.getSelectedMap().keySet().iterator();
			while(files.hasNext()){
				int i = files.next();
				FileInfo info = (FileInfo)fileAdapter.getItem(i);
				// The first folder found ends the scan, since any folder disables the favorite
				// action anyway.
				if(info.isDir()){
					hasDir = true;
					//if we find there is one item of directory, we should stop find
					break;
				}else{
					// Stays true only if every selected file scanned is starred.
					favoriteButtonEnable &= info.isStar();	
				}
			}
			// Nothing selected or any folder selected disables the second action.
			if(fileAdapter.getSelectedMap().isEmpty() || hasDir){
				//disable the favorite action if selector contain one dir or nothing is selected
				secondActionLayout.setClickable(false);
				secondActionIcon.setEnabled(false);	
			}else{
				// If all selected files are starred, the icon offers removing the star; one
				// unstarred file makes it offer adding one, e.g. two starred files give the remove
				// icon and one starred plus one plain give the add icon.
				if(favoriteButtonEnable){
					secondActionIcon.setImageResource(R.drawable.bottom_bar_del_star_icon);	
				}else{
					secondActionIcon.setImageResource(R.drawable.bottom_star_icon);
				}
				secondActionLayout.setClickable(true);
				secondActionIcon.setEnabled(true);
				
			}
			firstActionLayout.setClickable(true);
			firstActionIcon.setEnabled(true);
			thirdActionLayout.setClickable(true);
			thirdActionIcon.setEnabled(true);
			fourthActionLayout.setClickable(true);
			fourthActionIcon.setEnabled(true);
		}else{
			firstActionIcon.setEnabled(false);
			secondActionIcon.setEnabled(false);
			thirdActionIcon.setEnabled(false);
			fourthActionIcon.setEnabled(false);
		}
	}
	
	/**
	 * Build a map which contains information for sharing
	 */
	final Map<String, String> buildShareParams(){
		// Returns three entries: Share_Name, Share_Num and Share_Img_Url.
		Map<String, String> result = new HashMap<String, String>();	
		String shareName = null;
		int realNum = 0;
		String shareImageUrl = null;
		String folderName = null;
		// In select mode the values come from the selected items; otherwise from the single item
		// at selectedGroup and selectedChild.
		if(fileAdapter != null && fileAdapter.isSelectMode()){
			//which means we select many files at the same time, we need to
			//get information from all of them
			Iterator<Integer> iterator = fileAdapter.getSelectedMap().keySet().iterator();
			while(iterator.hasNext()){
				int key = iterator.next();
				FileInfo selectedFile = (FileInfo)fileAdapter.getItem(key);
				if(!selectedFile.isDir()){
					// The first file the key iterator yields supplies the share name and image;
					// later files only add to the count.
					if(shareName == null){
						shareName = truncateName(selectedFile.getName());
						shareImageUrl = BaseFileInfo.generateImageUrl(getActivity(), selectedFile.getMd5(), selectedFile.getDefaultImages());		
					}
				}else{
					if(folderName == null){
						folderName = truncateName(selectedFile.getName());
					}
				}
				// Counts every selected item, files and folders alike.
				realNum++;
			}
			//if there is no file selected, we use the first folder name as share name
			if(shareName == null){
				shareName = folderName;
				shareImageUrl = "";
			}
		}else{
			FileInfo info = (FileInfo)fileAdapter.getFileInfo(selectedGroup, selectedChild);
			shareName = truncateName(info.getName());
			realNum = 1;
			shareImageUrl = BaseFileInfo.generateImageUrl(getActivity(), info.getMd5(), info.getDefaultImages());
		}
		// Applying truncateName again leaves already-cut names alone, since 20 characters is below
		// the 30-character limit.
		result.put("Share_Name", truncateName(shareName));
		result.put("Share_Num", realNum+"");
		result.put("Share_Img_Url", shareImageUrl);
		return result;
	}
	
	/**
	 * Build json which contains ids of the selected dirs and files
	 */
	final String getSelectedFilesJson() throws JSONException{
		// Produces a JSON array of {id, pid} objects for either all selected items or the single
		// selected item.
		JSONArray array = new JSONArray();
		if(fileAdapter != null && fileAdapter.isSelectMode()){
			//which means we select many files at the same time, we need to
			//get main information of them
			Iterator<Integer> iterator = fileAdapter.getSelectedMap().keySet().iterator();
			while(iterator.hasNext()){
				int key = iterator.next();
				JSONObject json = fileInfoToJson((FileInfo)fileAdapter.getItem(key));
				array.put(json);
			}
		}else{
			JSONObject fileInfo = fileInfoToJson((FileInfo)fileAdapter.getFileInfo(selectedGroup, selectedChild));
			array.put(fileInfo);
		}
		return array.toString();
	}
	
	/**
	 * Build a text message which contains path of the dir and selected files
	 */
	final String getSelectedPathsText(){
		// Joins full paths with newlines, e.g. at root with "a" and "b" selected it gives
		// "/a\n/b"; with nothing selected it returns null.
		StringBuilder path = new StringBuilder("");
		Iterator<Integer> selectedFiles = fileAdapter.getSelectedMap().keySet().iterator();
		while(selectedFiles.hasNext()){
			int position = selectedFiles.next();
			FileInfo info = (FileInfo)fileAdapter.getItem(position);
			if(isRootPath()){
				path.append(currentPath);
			}else{
				path.append(currentPath).append("/");	
			}
			path.append(info.getName()).append("\n");
		}
		String strings = path.toString();
		// Drops the trailing newline added after the last path.
		return strings.indexOf("\n") == -1 ? null : strings.substring(0, strings.lastIndexOf("\n"));
	}
	
	/**
	 * Same path rule as getSelectedPathsText, but as a JSON array of strings, e.g.
	 * ["/movies/a","/movies/b"], and "[]" when nothing is selected.
	 */
	final String getSelectedPathsJson(){
		JSONArray array = new JSONArray();
		Iterator<Integer> selectedFiles = fileAdapter.getSelectedMap().keySet().iterator();
		while(selectedFiles.hasNext()){
			int position = selectedFiles.next();
			StringBuilder path = new StringBuilder("");
			FileInfo info = (FileInfo)fileAdapter.getItem(position);
			if(isRootPath()){
				path.append(currentPath);
			}else{
				path.append(currentPath).append("/");	
			}
			path.append(info.getName());
			array.put(path.toString());
		}
		return array.toString();
	}
	
	/**
	 * Function for showing the bottom bar, it contains a scrolling animation
	 */
	final void showBottomBar(){
		actionToggleIcon.setVisibility(View.INVISIBLE);
		// Marks select mode for updateBottomBarState until the next showFileList resets it to 0.
		selectMode = 1;
		// The slide animator is built once and reused, so it keeps the baseY and offsetY values it
		// was created with.
		if(slideAnimator == null){
			slideAnimator = ObjectAnimator.ofFloat(bottomBar, "y", new float[]{baseY + offsetY, baseY});
			slideAnimator.setDuration(100);
			slideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The bar is made visible as the slide starts, since hideBottomBar leaves it
					// invisible.
					bottomBar.setVisibility(View.VISIBLE);
				}
			});
		}
		AnimatorSet showAnimator = new AnimatorSet();
		// The activity's edit-mode action bar animation runs in parallel with the bar slide.
		showAnimator.playTogether(((CloudplayContentActivity)activity).getEditModeEnterAnimator(), slideAnimator);
		showAnimator.start();
	}

	/**
	 * Function for hiding the bottom bar, it contains a scrolling animation
	 */
	private void hideBottomBar(){
		actionToggleIcon.setVisibility(View.VISIBLE);
		// A new animator each time slides the bar down by offsetY from baseY, e.g. baseY 1000 and
		// offsetY 80 end at 1080.
		ValueAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", new float[]{baseY, baseY + offsetY});
		animator.setDuration(100);
		AnimatorSet hideAnimator = new AnimatorSet();
		hideAnimator.playTogether(((CloudplayContentActivity)activity).getEditModeExitAnimator(), animator);
		hideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Made invisible only after the slide, so the motion stays visible.
				bottomBar.setVisibility(View.INVISIBLE);
			}
		});
		hideAnimator.start();
	}
	
	/**
	 * The adapter leaves select mode before showFileList so that method restores the dividers
	 * instead of clearing a selection.
	 */
	final void exitSelectMode(){
		hideBottomBar();
		fileAdapter.setSelectMode(false);
		((CloudplayContentActivity)getActivity()).setNavigationEnabled(true);
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		showFileList(currentFiles);
		// Puts back the search header that entering select mode removed.
		listView.addHeaderView(searchHeaderView);
	}
	
	/**
	 * Enter the search mode with the input string, which will filter the result and show
	 * the matched result list only
	 */
	final void enterSearch(){
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);	
		// Saves the list before filtering so backFromSearch or exitSearchMode can bring it back;
		// scroll fields stay 0.
		ListViewInfo saveState = new ListViewInfo();
		saveState.files = currentFiles;
		saveState.path = currentPath;
		searchStack.push(saveState);
		String key = searchButton.getText().toString();
		// Filters the current list, so a second search narrows the already filtered results and
		// adds another stack level.
		currentFiles = SearchUtil.filterByName(currentFiles, key);
		showFileList(currentFiles);
		dimOverlay.setVisibility(View.INVISIBLE);
		viewState = STATE_SEARCH;
	}
	
	/**
	 * Go back one level inside the search state
	 */
	final void backFromSearch(){
		// Only acts in search state with a saved level; otherwise the back event is ignored here.
		if(viewState == STATE_SEARCH){
			if(searchStack.size() != 0){
				ListViewInfo info = searchStack.pop();
				currentPath = info.path;
				currentFiles = info.files;
				showFileList(currentFiles);
				// Search snapshots carry scroll values of 0, so this restores the list at its top
				// row.
				Message message = new Message();
				message.what = 1;
				message.arg1 = info.scrollTop;
				message.arg2 = info.scrollIndex;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onFileListStart() {
		// A pull refresh has its own indicator, so the HUD is skipped; it is created once and
		// reshown afterwards.
		if(!isPullRefreshing){
			if(progressHud == null){
				progressHud = ProgressHUD.showHud(activity, getResources().getString(R.string.loading), true, true, null);
			}else{
				progressHud.show();		
			}	
		}
	}
	
	@Override
	public void computeOffset(int offsetLeft) {
		// Called through the adapter, which gets this fragment via setComputeSwipeOffset in
		// showFileList.
		listView.setOffsetLeft(offsetLeft);
	}
	
	/**
	 * Saved list state used to restore a previous folder or search level
	 */
	final class ListViewInfo{
		int scrollIndex;
		int scrollTop;
		String path;
		ArrayList<BaseFileInfo> files;
	}
	
	/**
	 * Swipe listener given to the list in initListView; it only adds a reference to this fragment.
	 */
	class BaseVideoSwipeListViewListner extends BasePinnedSwipeListener{
		final MyVideoCloudFragment fragment = MyVideoCloudFragment.this;
	}
	
	@Override
	public void onNavigateComplete(int type, HttpResultInfo response) {
		CLog.debug(TAG, "doAfterComplete");
		// Error code 0 is success; any other code shows its message in a warning dialog and keeps
		// the current list.
		if(response.getErrorCode() == 0){
			if(fileAdapter.isSelectMode()){
				exitSelectMode();	
			}
			// Type 5 shows the move toast and type 6 the copy toast; other types reload silently.
			if(type == 5){
				CloudToast.showTextResToast(activity, R.string.move_success, R.drawable.toast_smile);
			}else if(type == 6){
				CloudToast.showTextResToast(activity, R.string.copy_success, R.drawable.toast_smile);
			}
			// Reloads the folder after a move or copy so the list matches the server.
			updateFileList(currentPath);
		}else{
			CustomRemindDialog.show(activity, R.string.cap_warning, response.getErrorMessage());
		}
	}
	
	@Override
	public void onPlayReady(BaseFileInfo info, String playFileXml) {
		// The popup is built from the first play info; later calls reuse it and only refill its
		// rows.
		PlayInfo playInfo = PlayInfo.parsePlayInfo(playFileXml);
		if(streamPopup == null){
			showStreamPopup(playInfo);	
		}
		if(streamAdapter != null){
			// Rows are replaced with one entry per play file of the new info.
			streamAdapter.clear();
			for(int i=0;i<playInfo.getPlayFiles().size();i++){
	    		streamAdapter.add(new MultipleStreamItem(playInfo.getPlayFiles().get(i).getFt()));
	    	}
			streamAdapter.notifyDataSetChanged();
		}
		bindStreamClick(info, playFileXml);
		dimOverlay.setVisibility(View.VISIBLE);
		// The popup is anchored to the list at the bottom of the screen, above the dim layer.
		streamPopup.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	public void onFileListReady(ArrayList<BaseFileInfo> files) {
		// Stores the list without touching the UI; onFolderFileListReady does the display.
		this.currentFiles = files;
	}

	@Override
	public void onFolderFileListReady(ArrayList<BaseFileInfo> files, String path) {
		// The task can finish after the fragment is detached, when its views and resources are no
		// longer usable.
		if (!isAdded()) {
			return;
		}
		if(isPullRefreshing){
			//keep the pull indicator visible for half a second before finishing
			CLog.debug(TAG, "afterUpdate isPull = true");
			// The refresh ends 500 ms later, while the list below is shown right away.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshComplete();
				}
			}, 500);
		}
		// True when the loaded path equals currentPath, i.e. a reload of the same folder, which
		// keeps the scroll position.
		boolean isFlagChanged = currentPath.equalsIgnoreCase(path);
		showFileList(files);
		if(!isFlagChanged){
			// Only a finished load moves currentPath, then the list jumps to its first data row
			// below the headers.
			currentPath = path;
			//navigate to first element when folder changed
			listView.setSelection(listView.getHeaderViewsCount());	
		}
		//whatever, it will be closed when content can show
		if(progressHud != null){
			progressHud.dismiss();
		}
		// Runs after currentPath is updated, so the title names the loaded folder.
		updateTitle();
	}
	
	@Override
	public void onShareCompleted() {
		// Closes any swiped row and the dim layer once sharing finishes.
		dismissOverlays();
	}
	
	/**
	 * Initial or rewrite data according to the information
	 * @param list  is the list which contains all files that should be shown
	 */
	public void showFileList(ArrayList<BaseFileInfo> list){
		// A null or empty list shows the empty-folder hint, also used for empty search results.
		if(list == null || list.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		// The adapter is created once and reused; it gets the handler, the swipe callback and the
		// current sort order.
		if(fileAdapter == null){
			fileAdapter = new FileListAdapter(activity, list, handler);
			fileAdapter.setComputeSwipeOffset(this);
			fileAdapter.setSortIndex(sortIndex);
			listView.setAdapter(fileAdapter);
			//here when we have never set adapter before, we set focus to the first data list element
			listView.setSelection(listView.getHeaderViewsCount());
		}else{
			// After an operation in select mode the old selection is cleared, since positions now
			// refer to a new list.
			if(fileAdapter.isSelectMode()){
				//when an operation finished in select mode, we need to set selected map empty
				fileAdapter.getSelectedMap().clear();
				updateBottomBarState();
			}else{
				// Outside select mode the 1-pixel divider removed on entering select mode is put
				// back.
				listView.setDivider(activity.getResources().getDrawable(R.drawable.gray_color));
				listView.setDividerHeight(1);
			}
			CLog.debug(TAG, "freshFileList Adapter is not null");
			fileAdapter.setFiles(list);
			fileAdapter.notifyDataSetChanged();
		}
		// Any new list ends the bottom bar's select state, so its icons are disabled until
		// showBottomBar runs again.
		selectMode = 0;
		updateBottomBarState();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// All view lookups below use the activity's views, so they need the activity to have built
		// its layout.
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		titleText = (TextView)getActivity().findViewById(R.id.action_title);
		titleText.setText(R.string.video_cloudplay);
		((CloudplayContentActivity)activity).setBackListener(new CloudplayContentActivity.BackListener() {

			@Override
			public boolean onBackPressed() {
				// Lets the activity's back key go through this fragment's stack logic first.
				return MyVideoCloudFragment.this.onBackPressed();
			}
		});
		dimOverlay = (FrameLayout)activity.findViewById(R.id.dim_overlay);
		dimOverlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the dim layer closes swiped rows and hides the dim layer itself.
				dismissOverlays();
			}
		});
		// The search header must exist before initListView adds it to the list.
		initSearchHeader();
    	initListView();
    	((CloudplayContentActivity)activity).setBackMyVideoListener(new CloudplayContentActivity.BackMyVideoListener() {
			@Override
			public void onEventBack() {
				// The activity's back-in-my-video event goes back only within search.
				backFromSearch();
			}
		});
    	// Starts the first load of the root folder; its results arrive through the task callbacks.
    	updateFileList(currentPath);
    	navigationStack = new Stack<ListViewInfo>();
		searchStack = new Stack<ListViewInfo>();
		
		actionToggleIcon = (ImageView)activity.findViewById(R.id.action_toogle);
		actionToggleIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dim layer is shown under the action popup and hidden again by its dismiss
				// listener.
				dimOverlay.setVisibility(View.VISIBLE);
				actionPopup.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
			}
		});
		// The saved sort order replaces the default 0 before the adapter or sort popup read it.
		sortIndex = UserConfig.getInstance(activity).getIntPreference("SortByIndex", sortIndex);
		initActionPopup();
		
		((CloudplayContentActivity)activity).setChangeEditActionBarCallback(new CloudplayContentActivity.ChangeEditActionBarCallback() {
            @Override
			public void onShowBottoms() {
				if(fileAdapter != null){
					fileAdapter.setSelectMode(true);	
				}
				pullToRefreshList.setMode(Mode.DISABLED);
				listView.removeHeaderView(searchHeaderView);
				listView.setDivider(null);
				listView.setDividerHeight(0);
				showBottomBar();
			}
        });
		((CloudplayContentActivity)activity).setExitEditModeCallback(new CloudplayContentActivity.ExitEditModeCallback() {
            @Override
			public void onExitEditMode() {
				exitSelectMode();
			}
        });
		
		//here we init the bottom bar actions
		bottomBar = (LinearLayout)activity.findViewById(R.id.float_bottom_bar);
		// Recomputes offsetY and baseY after every layout pass, so hideBottomBar uses the bar's
		// latest position.
		bottomBarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int height = bottomBar.getMeasuredHeight();
				offsetY = (float)(height * 0.8);
				baseY = bottomBar.getY();
				CLog.debug(TAG, "y = " + bottomBar.getY() + ", translationY = " + bottomBar.getTranslationY()  + " y = " + offsetY);
			}
		};
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(bottomBarLayoutListener);
		
		// Each action starts disabled; updateBottomBarState enables them in select mode.
		firstActionLayout = (RelativeLayout)bottomBar.findViewById(R.id.more_actionbar);
		firstActionIcon = (ImageView) bottomBar.findViewById(R.id.more_img);
		firstActionIcon.setEnabled(false);

		firstActionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//the more menu is created on first use
				if(moreMenuPopup == null){
					initMoreMenu();
				}
				dimOverlay.setVisibility(View.VISIBLE);
				moreMenuPopup.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
			}
		});
		
		secondActionLayout = (RelativeLayout)bottomBar.findViewById(R.id.deleteactionbar);
		secondActionIcon = (ImageView) bottomBar.findViewById(R.id.delete_img);
		secondActionIcon.setEnabled(false);
		secondActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		thirdActionLayout = (RelativeLayout)bottomBar.findViewById(R.id.shareactionbar);
		thirdActionIcon = (ImageView) bottomBar.findViewById(R.id.share_img);
		thirdActionIcon.setEnabled(false);
		thirdActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		fourthActionLayout = (RelativeLayout)bottomBar.findViewById(R.id.downloadActionBar);
		fourthActionIcon = (ImageView) bottomBar.findViewById(R.id.download_img);
		fourthActionIcon.setEnabled(false);
		fourthActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public boolean onBackPressed(){
		// Back first leaves select mode, then search, then goes up one folder; returning false
		// lets the activity handle it.
		if(fileAdapter != null && fileAdapter.isSelectMode()){
			exitSelectMode();
			return true;
		}else if(viewState != STATE_NORMAL){
			// With no saved search level left, back leaves search mode entirely.
			if(searchStack.size() == 0){
				//after we search a word, we should quit search mode at the same time
				exitSearchMode();
				return true;
			}else{
				// Otherwise it drops one search level and restores that list.
				ListViewInfo info = searchStack.pop();
				currentPath = info.path;
				currentFiles = info.files;
				updateTitle();
				showFileList(currentFiles);
				Message message = new Message();
				message.what = 1;
				message.arg1 = info.scrollTop;
				message.arg2 = info.scrollIndex;
				handler.sendMessage(message);	
				return true;
			}
		}else if(navigationStack.size() != 0){
			// Going up a folder restores the saved list and scroll without a network load.
			ListViewInfo info = navigationStack.pop();
			currentPath = info.path;
			// Back at root, the activity's navigation and root action bar return.
			if(isRootPath()){
				((CloudplayContentActivity)getActivity()).setNavigationEnabled(true);
				((CloudplayContentActivity)getActivity()).showRootActionBar();
			}
			currentFiles = info.files;
			updateTitle();
			showFileList(currentFiles);
			Message message = new Message();
			message.what = 1;
			message.arg1 = info.scrollTop;
			message.arg2 = info.scrollIndex;
			// The scroll restore is queued so it runs after the adapter has the restored list.
			handler.sendMessage(message);
			return true;	
		}else{
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; for request codes 12 and 13 select mode is left
		// first, and then the folder is reloaded.
		if(resultCode == Activity.RESULT_OK){
        	if(requestCode == 12 || requestCode == 13){
        		//disable multi-select mode
        		exitSelectMode();	
        	}
			updateFileList(currentPath);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_mycloud_video, container, false);
    	return view;
	}
	
	@Override
	public void onDestroyView(){
		// Removes the listener so layout passes no longer update offsetY and baseY once the view
		// is gone.
		if(bottomBar != null && bottomBarLayoutListener != null){
			bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(bottomBarLayoutListener);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy(){
		// Closes the HUD so it does not outlive the fragment.
		if(progressHud != null){
			progressHud.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
    public void onPause(){
    	super.onPause();
    }
    
	@Override
    public void onResume(){
    	super.onResume();
    }

	public void dismissOverlays() {
		// Both checks allow calls before initialization; popups themselves are not dismissed here.
		if (pullToRefreshList != null) {
			PinnedHeaderSwipeListView refreshableView = pullToRefreshList.getRefreshableView();
			refreshableView.closeOpenedItems();
		}
		if (dimOverlay != null && dimOverlay.getVisibility() == View.VISIBLE) {
			dimOverlay.setVisibility(View.GONE);
		}
	}
}
