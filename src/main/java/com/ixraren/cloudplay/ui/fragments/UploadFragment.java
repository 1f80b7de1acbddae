/*
 * Shows the upload history as a sticky-header list and lets the user pick entries to upload, retry
 * or delete. History rows come from the database through LocalVideoUtil.filterUploadHistory, and
 * each change funnels into handler message 9003, which reloads that list into the adapter.
 * Progress for an upload is polled over HTTP in queryProgress, written to the database, then shown
 * by the same refresh. The edit button posts message 9006 to enter selection mode and slide in the
 * bottom bar. The bar's upload, retry and delete buttons act on the adapter's selection, and each
 * path ends in exitEditMode.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraren.cloudplay.ChooseVideoManager;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.UploadListAdapter;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.upload.UploadManager;
import com.ixraren.cloudplay.transport.upload.UploadTaskManager;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.ui.CloudplayContentActivity;
import com.ixraren.cloudplay.ui.customview.CustomMessageDialog;
import com.ixraren.cloudplay.ui.customview.UploadStickyListHeadersListView;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers as listener on several sources (video chooser, upload manager, thumbnail loader,
 * activity back and edit buttons, list headers); most of these callbacks end in a 9003 refresh.
 */
public class UploadFragment extends Fragment implements AdapterView.OnItemClickListener,
        ChooseVideoManager.Listener, UploadManager.Listener, LVideoThumbnailLoad.Listener,
        CloudplayContentActivity.BackListener, UploadStickyListHeadersListView.OnHeaderClickListener,
        UploadStickyListHeadersListView.OnStickyHeaderChangedListener,
        UploadStickyListHeadersListView.OnStickyHeaderOffsetChangedListener
{
	@SuppressWarnings("unused")
	static final String TAG = UploadFragment.class.getName();
	/**
	 * Shared loader instance; this fragment sets itself as its listener in onCreate and clears it
	 * in onDestroy.
	 */
	private LVideoThumbnailLoad thumbnailLoader;
	/**
	 * Assigned in onActivityCreated from the application; queryProgress, the handler and the
	 * button callbacks all use it, so they rely on that method having run first.
	 */
	CloudplayDatabaseHelper dbHelper;
	UploadTaskManager taskManager;

	UploadListAdapter adapter;
	UploadStickyListHeadersListView listView;
	RelativeLayout emptyView;
	LinearLayout bottomLayout;
	RelativeLayout uploadLayout;
	RelativeLayout retryLayout;
	RelativeLayout deleteLayout;

	ImageView uploadIcon;
	ImageView retryIcon;
	ImageView deleteIcon;

	/**
	 * Built on first use from bottomY and bottomHeight as they are at that moment, then reused
	 * with those same end points.
	 */
	private ValueAnimator showAnimator, hideAnimator;
	
	/**
	 * Filled once by a global layout listener in onActivityCreated: the bar's measured height and
	 * its resting y position.
	 */
	float bottomHeight;
	float bottomY;

	/**
	 * Fetches the server status for one history record, writes progress or final state to the
	 * database, then posts 9003 so the list is rebuilt from the database.
	 */
	private void queryProgress(final UploadHistoryInfo info)
	{
		final String status_url = String
				.format(getString(R.string.upload_info_url), info.fileId);

		CLog.debug(TAG, "Update Progress:" + status_url);

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 20000 ms, i.e. 20 seconds.
		client.setTimeout(20000);
		client.get(status_url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, String response)
			{
				// Other status codes reach onSuccess without any database change or refresh.
				if (statusCode == 200)
				{
					try
					{
						CLog.debug(TAG, "GetProgress:" + response);
						JSONObject json = new JSONObject(response);
						int err = json.getInt("err");
						// A non-zero err leaves the record as it is.
						if (err == 0)
						{
							JSONObject data = new JSONObject(json
									.getString("data"));

							int status = data.getInt("status");
							// Status 0 to 99 means still uploading; 100 or more means finished; a
							// negative status matches neither branch and changes nothing.
							if (0 <= status && status <= 99)
							{
								// 更新状态
								long finished = data.getLong("finished");
								CLog.debug(TAG,
										info.name + "  " + info.fileId + "   "
												+ info.fileSize + "   " + finished);
								// Percent of bytes the server has received, truncated to int:
								// finished 2500000 of a file size of 10000000 gives 0.25 * 100 =
								// 25.
								int progress = (int) ((float) finished / Float
										.valueOf(info.fileSize) * 100);
								dbHelper.updateUploadProgressById(info.id, progress);
								handler.sendEmptyMessage(9003);
							}
							else if (status >= 100)
							{
								CLog.debug(TAG, "Status OK : " + status);
								
								// The toast message carries info.name as its obj, which case 9008
								// shows on screen.
								Message message = handler.obtainMessage();
								message.what = 9008;
								message.obj = info.name;
								message.sendToTarget();
								
								// State 4 is the value written for a finished upload; the delete
								// dialog keeps remote files for records in this state.
								dbHelper.updateUploadStateById(info.id, 4);
								dbHelper.updateUploadProgressById(info.id, 100);
								// Looks up a record id from these four values and deletes that
								// record only when the lookup returns non-zero.
								int id = dbHelper.findUploadHistoryId(info.localPath, info.serverPath, 
										info.feature, "" + info.id);
								if(id != 0)
									dbHelper.deleteUploadHistory((long) id);
								handler.sendEmptyMessage(9003);
								// Rebuilding indexes runs on its own thread so the HTTP callback
								// returns without waiting for it.
								new Thread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    CreateIndexUtil.createIndexes();
	                                }
	                            }).start();
							}
						}
					} catch (Exception e)
					{
						// Any parse error or missing key sets the record back to state 0, the
						// state uploadPending starts from.
						dbHelper.updateUploadStateById(info.id, 0);
						handler.sendEmptyMessage(9003);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				// A network failure also puts the record back to state 0 and refreshes the list
				// before logging.
				dbHelper.updateUploadStateById(info.id, 0);
				handler.sendEmptyMessage(9003);
				CLog.error(TAG, error.getMessage());
			}
		});
	}

	/**
	 * Created when the fragment is constructed, so it binds to that thread's looper; the adapter
	 * and the list view get it too, and the codes below are the messages it acts on.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Reloads history from the database and redraws; the common refresh used by every
			// callback in this class.
			case 9003:
				adapter.history = LocalVideoUtil.filterUploadHistory(dbHelper);
				adapter.refreshList();
				break;
			// Only enters edit mode when the list has rows, then posts 9005 with both counts at 0
			// so every bottom-bar button starts out disabled.
			case 9006:
				if (listView != null && listView.getCount() > 0)
				{
					listView.setEditState(true);
					adapter.setEditMode(true);
					adapter.refreshList();
					
					showBottomBar();

					Message message = handler.obtainMessage();
					message.what = 9005;
					message.arg1 = 0;
					message.arg2 = 0;
					message.sendToTarget();
				}

				break;
			// Sets which bottom-bar buttons are enabled from two counts: arg1 pending items, arg2
			// completed items.
			case 9005:

				// Example: arg1 = 2, arg2 = 0 enables upload, retry and delete; arg1 = 2, arg2 = 1
				// disables upload and retry but keeps delete.
				int pendingCount = msg.arg1;
				int completedCount = msg.arg2;
				if(pendingCount != 0 && completedCount == 0)
				{					
					uploadLayout.setClickable(true);
					uploadIcon.setImageResource(R.drawable.btn_up_normal);
					retryLayout.setClickable(true);
					retryIcon.setImageResource(R.drawable.btn_refresh_normal);
				}
				else
				{
					uploadLayout.setClickable(false);
					uploadIcon.setImageResource(R.drawable.bg_up_nor_disabled);
					retryLayout.setClickable(false);
					retryIcon.setImageResource(R.drawable.bg_refresh_nor_disabled);
				}
				
				// Delete is disabled only when nothing is counted at all.
				if (pendingCount == 0 && completedCount == 0)
				{
					deleteLayout.setClickable(false);
					deleteIcon.setImageResource(R.drawable.bg_delete_nor_disabled);
				}
				else
				{
					deleteLayout.setClickable(true);
					deleteIcon.setImageResource(R.drawable.btn_delete_normal);
				}
				
				break;
			// Shows the file name passed as obj with a success note, centred on screen.
			case 9008:
				String localPath = msg.obj.toString();
				Toast toast = Toast.makeText(getActivity(), localPath + "\n上传成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			// arg1 0 hides the empty-state view and 1 shows it; other values do nothing.
			case 9009:
				switch (msg.arg1)
				{
				case 0: // hide
					emptyView.setVisibility(View.GONE);
					break;
				case 1: // show
					emptyView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};
	
	private void hideBottomBar(){

		// With bottomY 1700 and bottomHeight 120 the bar slides from y 1700 down to 1820 in 100
		// ms.
		if(hideAnimator == null){
			hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "y", bottomY,
				bottomY + bottomHeight);
			hideAnimator.setDuration(100L);
		}
		
		AnimatorSet set = new AnimatorSet();
		// Runs the activity's edit-exit animation together with the slide so both finish in step.
		set.playTogether(((CloudplayContentActivity) getActivity()).getEditModeExitAnimator(),
			hideAnimator);
		
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The bar is set to GONE only after the slide ends, so it stays visible while
				// moving out.
				bottomLayout.setVisibility(View.GONE);
			}
		});
		
		set.start();
	}
		
	final void showBottomBar()
	{
		// Reverse of the hide slide: from bottomY + bottomHeight back up to bottomY in 100 ms.
		if (showAnimator == null) {
			showAnimator = ObjectAnimator.ofFloat(bottomLayout, "y",
				bottomY + bottomHeight, bottomY);
			showAnimator.setDuration(100L);
			
			showAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					bottomLayout.clearAnimation();
				}
			});
		}
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(((CloudplayContentActivity) getActivity()).getEditModeEnterAnimator(),
			showAnimator);
		set.start();
		
		// Made visible right after the set starts, so the bar is drawn from its lowered start
		// position.
		bottomLayout.setVisibility(View.VISIBLE);
	}

	final void exitEditMode()
	{
		// With no rows, edit mode is never entered through 9006, so there is nothing to leave.
		if (listView != null && listView.getCount() > 0)
		{
			listView.setEditState(false);
			adapter.setEditMode(false);
			adapter.clearSelection();
			adapter.refreshList();
			
			hideBottomBar();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These registrations are undone in onDestroy; each must stay paired with its removal.
		ChooseVideoManager.addListener(this);
		UploadManager.addListener(this);

		thumbnailLoader = LVideoThumbnailLoad.getInstance();
		thumbnailLoader.setListener(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_video, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ((TextView) getActivity().findViewById(R.id.cloudplay_name)).setText(R.string.upload_name);
        ((CloudplayContentActivity) getActivity()).setOnEditClickListener(
        		new View.OnClickListener() {       
            @Override
            public void onClick(View v) {
            	// Any item left swiped open is closed first, and 9006 is posted 300 ms later so
            	// edit mode starts only after that close request.
            	if (listView != null && listView.getCount() > 0)
            	{
					listView.getMList().getTouchListener().closeOpenedItems();
					handler.sendEmptyMessageDelayed(9006, 300);
            	}
            }
        });
        ((CloudplayContentActivity) getActivity()).setOnSelectAllClickListener(
        		new View.OnClickListener() {       
            @Override
            public void onClick(View v) {
                // 全选
            	if (adapter != null)
            	{
            		// Marks every row selected and redraws; the adapter is null until
            		// onActivityCreated builds it further down.
            		adapter.selectAll();
            		adapter.refreshList();
            	}
            }
        });
        ((CloudplayContentActivity) getActivity()).setOnCancelEditClickListener(
        		new View.OnClickListener() {       
            @Override
            public void onClick(View v) {
            	exitEditMode();
            }
        });
                
        taskManager = UploadTaskManager.getInstance();
        dbHelper = ((CloudplayApplication) getActivity().getApplication()).getDatabaseHelper();
        // Initial history rows; later refreshes replace adapter.history through 9003.
        List<UploadHistoryInfo> recentVideoList = LocalVideoUtil
                .filterUploadHistory(dbHelper);
        
        emptyView = (RelativeLayout) getActivity().findViewById(R.id.empty_view);
        ImageView icon = (ImageView) getActivity().findViewById(R.id.empty_icon);
        icon.setImageResource(R.drawable.ic_cloudplay_nolist);
        TextView textTip = (TextView) getActivity().findViewById(R.id.empty_content);
    	textTip.setText(R.string.default_upload_tips);
    	
        // Views are looked up through the activity rather than the fragment's own root view.
        listView = (UploadStickyListHeadersListView) getActivity().findViewById(R.id.recent_video_list);    
    	listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderChangedListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setEmptyView(getActivity().findViewById(R.id.empty_view));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);

        adapter = new UploadListAdapter(getActivity(), recentVideoList,
        		listView);
        adapter.setHandler(handler);
        listView.setAdapter(adapter);
        listView.setUiHandler(handler);
        
        // Sets the empty view's first state by hand from the initial row count.
        if (recentVideoList.size() > 0)
        	emptyView.setVisibility(View.GONE);
        else
        	emptyView.setVisibility(View.VISIBLE);

        bottomLayout = (LinearLayout)getActivity().findViewById(R.id.file_upload_layout);
		// Height and y are read after the first layout pass, when they are known, and the listener
		// removes itself so they are read only once.
		bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						
						bottomHeight = bottomLayout.getHeight();
						bottomY = bottomLayout.getY();
						
						bottomLayout.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					}
				});
		
        uploadLayout = (RelativeLayout)bottomLayout.findViewById(R.id.file_upload_start);
        uploadIcon = (ImageView)bottomLayout.findViewById(R.id.file_upload_icon);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (adapter != null)
            	{
            		CloudplayApplication app = CloudplayApplication.instance;
            		// Wi-Fi uploads at once; other networks upload at once or ask first, depending
            		// on the user setting; with no network nothing is uploaded.
            		if (app.isWifiConnected())
                    {
                		uploadPending();
                    }
                    else if (app.isNetworkConnected())
                    {
                 	   // When prompting is on, the continue button uploads and leaves edit mode,
                 	   // while cancel only closes the dialog.
                 	   if (UserConfig.getInstance(getActivity()).isPromptWithoutWifi())
                 	   {
                 		   final CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
                 				   getActivity().getApplicationContext());
                 			builder.setMessage(R.string.no_wifi_hint);
                 			builder.setPositiveButton(R.string.continue_upload,
                 					new DialogInterface.OnClickListener() {
                 						@Override
                 						public void onClick(DialogInterface dialog, int which)
                 						{
                 							uploadPending();
                 							exitEditMode();
                 						}
                 					});
                 			builder.setNegativeButton(R.string.cancel, 
                 				new DialogInterface.OnClickListener() {
                 					@Override
                 					public void onClick(DialogInterface dialog, int which)
                 					{
                 						builder.dismiss();
                 					}
                 				});
                 			builder.showDialog();
                 			// Returns here so edit mode stays active while the dialog is open.
                 			return;
                 	    }
                 	   else
                 	   {
                 		  uploadPending();
                 	   }
                    }
            		// Runs right after the branch above; the dialog path leaves edit mode from its
            		// continue button instead.
            		exitEditMode();
            	}
            }
        });
        retryLayout = (RelativeLayout)bottomLayout.findViewById(R.id.file_upload_refresh);
        retryIcon = (ImageView)bottomLayout.findViewById(R.id.file_retry_icon);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (adapter != null)
            	{            		
            		// Only selected items in state 1 or 2 change; both are put back to state 0,
            		// and state 1 items also have their running task cancelled.
            		Map<Long, UploadHistoryInfo> uploadHistoryInfos = adapter.getSelectedItems();
            		boolean shouldProcess = false;
            		
            		for (Long id : uploadHistoryInfos.keySet()) {
            			final UploadHistoryInfo info = uploadHistoryInfos.get(id);
                        if (info.status == 1)
                        {
                        	info.status = 0;
                   		    taskManager.cancelUpload(info);
                   		    dbHelper.saveOrUpdateUploadHistory(info);
                   		    // Set only when a running task was cancelled; it decides whether
                   		    // indexes are rebuilt below.
                   		    shouldProcess = true;
                        }
                        else if (info.status == 2)
                        {
                        	info.status = 0;
                      	    dbHelper.saveOrUpdateUploadHistory(info);
                        }
            		}
        		    
               	    // Posting 9003 rebuilds the list from the saved states.
               	    handler.sendEmptyMessage(9003);	
               	    
               	    if (shouldProcess) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CreateIndexUtil.createIndexes();
                            }
                        }).start();
                    }
            	    
            	    exitEditMode();
            	}
            }
        });
        deleteLayout = (RelativeLayout)bottomLayout.findViewById(R.id.file_delete_layout);
        deleteIcon = (ImageView)bottomLayout.findViewById(R.id.file_delete_icon);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (adapter != null)
            	{
            		final Map<Long, UploadHistoryInfo> uploadHistoryInfos = adapter.getSelectedItems();
            		final Set<Long> keySet = uploadHistoryInfos.keySet();

                    // Nothing happens when no item is selected.
                    if (uploadHistoryInfos != null && uploadHistoryInfos.size() > 0)
                    {
                    	final CustomMessageDialog.Builder builder = new CustomMessageDialog.Builder(
                    			getActivity().getApplicationContext());
                    	String fileName = null;
                    	
                    	// The dialog names only the first selected item, its path shortened by
                    	// UploadUtil.abbreviatePath.
                    	UploadHistoryInfo info = uploadHistoryInfos.get(keySet.iterator().next());
                   		fileName = UploadUtil.abbreviatePath(info.name);
                    	String message = "确定要删除上传记录\"" + fileName;
                    	
                    	// One item ends the question with the name; more append the total count,
                    	// e.g. 3 for three selected files.
                    	if (keySet.size() == 1)
                    	{
                    		message += "\"？";
                    	}
                    	else
                    	{
                    		message += "\"等" + keySet.size() + "个文件？";
                    	}
                    	
                    	builder.setMessage(message);
            			builder.setPositiveButton(R.string.ok,
            					new DialogInterface.OnClickListener() {
            						@Override
            						public void onClick(DialogInterface dialog, int which)
            						{
            							// Runs only after confirmation; each selected record is
            							// removed from the database, and any running upload is
            							// cancelled first.
            							boolean shouldProcess = false;
                               		    List<String> pathToDelete = new ArrayList<String>();

                               		    for (Long id : keySet) {
                               		        UploadHistoryInfo info = uploadHistoryInfos.get(id);
                               		        
                               		        // A running upload is cancelled before its database
                               		        // row is deleted.
                               		        if (info.status == 1)
                               		        {
                               		            info.status = 0;
                               		            taskManager.cancelUpload(info);
                               		            shouldProcess = true;
                               		        }
                               		        dbHelper.deleteUploadHistory(info.id);
                               		        // records in state 4 with a file id keep their remote file
                               		        if (info.status != 4 && !StringUtil.isEmpty(info.fileId)){
                               		            pathToDelete.add(info.serverPath + "/" + info.name);
                               		        }
                               		    }
                               		    
                               		    // Remote files are removed off the caller's path in one
                               		    // batch, and only when at least one path was gathered.
                               		    if (pathToDelete.size() > 0) {
                               		        UploadUtil.deleteFilesAsync(pathToDelete);
                               		    }
                               		    // The loop over the selection finishes before exitEditMode
                               		    // clears the adapter's selection.
                               		    exitEditMode();
                               		    // The list is rebuilt directly here rather than through
                               		    // 9003, since this click already runs on the UI thread.
                               		    adapter.history = LocalVideoUtil.filterUploadHistory(dbHelper);
                               		    adapter.refreshList();
                               		    
                               		    if (shouldProcess) {
                               		        new Thread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   CreateIndexUtil.createIndexes();
                                               }
                                           }).start();
                               		    }
            							
            						}
            					});
            			builder.setNegativeButton(R.string.cancel,
            				new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which)
            					{
            						builder.dismiss();
            					}
            				});
            			builder.showDialog();
                    }
            	}
            }
        });
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ChooseVideoManager.removeListener(this);
		UploadManager.removeListener(this);

		if (thumbnailLoader != null)
			thumbnailLoader.setListener(null);
	}

	@Override
	public void onChanged()
	{
		// Any change reported by the video chooser becomes a full list reload from the database.
		handler.sendEmptyMessage(9003);
	}

	@Override
	public void onThumbnailsLoaded()
	{
		// New thumbnails take the same full reload path.
		onChanged();
	}

	@Override
	public void onUploadChanged(UploadHistoryInfo info)
	{
	    // With a network the server is polled, and queryProgress triggers its own refresh; offline
	    // the list just redraws from stored data.
	    if (CloudplayApplication.instance.isNetworkConnected()) {
	        queryProgress(info);
	    } else {
	        handler.sendEmptyMessage(9003);
	    }
	}

	public void onUploadStopped() {
		handler.sendEmptyMessage(9004);
	}

	/* Passes the selected items in state 0 to UploadUtil.startUploadIndexing. */
	final void uploadPending()
	{
		// Items in any state other than 0 are skipped.
		Map<Long, UploadHistoryInfo> uploadHistoryInfos = adapter.getSelectedItems();
		
		for (Long id : uploadHistoryInfos.keySet()) {
			UploadHistoryInfo info = uploadHistoryInfos.get(id);
			
			if (info.status == 0) {
		       	UploadUtil.startUploadIndexing(info, dbHelper);
		    }
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderOffsetChanged(
			UploadStickyListHeadersListView list, View header, int offset) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the sticky header as it is pushed up: offset 30 on a 60-pixel header gives
            // alpha 1 - 0.5 = 0.5, and offset 0 keeps it opaque.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
	}

	@Override
	public void onStickyHeaderChanged(UploadStickyListHeadersListView list,
			View header, int position, long headerId, boolean sticky) {
		
	}

	@Override
	public void onHeaderClick(UploadStickyListHeadersListView list, View header,
			int position, long headerId) {
		
	}
}
