/*
 * Shows local videos as a selectable grid and queues the chosen ones for upload to the remote
 * folder given by the "currentPath" extra. The grid holds either every video on the device or only
 * those in the folder given by "dir_path". onCreate loads the files into one list of maps, and
 * that same list backs VideoAdapter and is read by buildUploadList, so each map's
 * "file_is_selected" flag is the only record of a choice. The confirm button checks the network
 * and may ask before uploading over a non-WiFi connection.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.transport.ChooseVideoManager;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.cloudplay.widget.MyGridView;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.common.StringUtil;
import com.ixraren.cloudplay.transport.upload.ChooseVideoDir;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//视频列表
public class ChooseVideo 
extends Activity
implements LVideoThumbnailLoad.Listener
{
	private static final String TAG = ChooseVideo.class.getName();
	/**
	 * Comes from getInstance; VideoAdapter.getView asks it for a cached thumbnail by file path on
	 * every draw.
	 */
	LVideoThumbnailLoad thumbnailLoader;
	
    // 用于自定义Handler
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == refreshMessageId) {
	         adapter.notifyDataSetChanged();
            }
        }
    };
    VideoAdapter adapter;
    MyGridView gridView;     // support multiple choice for video
    /**
     * Tag carried in arg1; handleMessage ignores any message whose arg1 differs.
     */
    static int refreshMessageId = 1;
    private Button confirmButton;
    private TextView countText;
    private CloudplayDatabaseHelper databaseHelper;
    /**
     * Local folder from the "dir_path" extra; null or empty means all device videos are listed.
     */
    private String dirPath;
    
    String currentPath; //当前的远程存储路径
    
    /**
     * Shows how many files are listed, not how many are selected; e.g. 12 items give "12" followed
     * by the video_count_tail string.
     */
    private void updateCountText(int count)
    {
    	String formatCount = 
    			String.valueOf(count) + getString(R.string.video_count_tail);
    	
    	countText.setText(formatCount);
    }
    
    /**
     * Kept in step with the "file_is_selected" flags by the grid click handler; it starts at 0
     * because loadVideoItems marks every item unselected.
     */
    int selectedCount = 0;
    /**
     * Example: with 3 picks the label is the to_upload string plus "( 3 )" and the button is
     * enabled; at 0 it is greyed out and disabled, so uploadSelected cannot be reached from the
     * button with nothing chosen.
     */
    final void updateConfirmButton()
    {
    	String text = getString(R.string.to_upload) + "( " + selectedCount + " )";
    	confirmButton.setText(text);
    	
    	if (selectedCount == 0)
    	{
    		confirmButton.setTextColor(getResources().getColor(R.color.choose_video_disable_text_color));
    		confirmButton.setEnabled(false);
    	}
    	else
    	{
    		confirmButton.setTextColor(getResources().getColor(R.color.choose_video_enable_text_color));
    		confirmButton.setEnabled(true);
    	}
    }
    
    //将选中的文件保存为上传记录
    private List<UploadHistoryInfo> buildUploadList()
    {
    	// Stays null when offline or when the list is empty, which uploadSelected treats the same
    	// as no selection.
    	List<UploadHistoryInfo> list = null;
    	
    	boolean isConnected = CloudplayApplication.instance.isNetworkConnected();
    	if (isConnected)
    	{
    		// The same list the grid shows, so the flags here reflect the user's clicks.
    		ArrayList<Map<String, Object>> vitems = adapter.items;
    		if (vitems != null && vitems.size() > 0)
    		{
    			list = new ArrayList<UploadHistoryInfo>();
    			
    			for (int i = 0; i < vitems.size(); i++)
    			{
    				Map<String, Object> item = vitems.get(i);
    				
    				// Unboxed by the if below; every map built by loadVideoItems holds a Boolean
    				// under this key.
    				Boolean isSelected = (Boolean) item.get("file_is_selected");
    				String name = item.get("file_displayname").toString();
                    String size = item.get("file_size").toString();
                    String localPath = item.get("file_path").toString();
                    // Every record targets the remote folder this screen was opened with, which
                    // onCreate defaults to "/".
                    String parentPath = currentPath;
                    
                    //处理选中的
        			if (isSelected)
                    {
                    	// 保存到数据库
                    	Date now = new Date();
                    	UploadHistoryInfo uploadinfo = new UploadHistoryInfo();                    	
                    	uploadinfo.localPath = localPath;
                    	uploadinfo.name = name;
                    	uploadinfo.startTime = now;
                    	uploadinfo.updateTime = now;
                    	uploadinfo.fileSize = size;
                    	uploadinfo.serverPath = parentPath;
                    	uploadinfo.status = 2;
                    	uploadinfo.showOrder = 0;                	
                    	// Each selected file is written to the database before it is queued. The
                    	// saved object replaces the local one, so later steps use whatever
                    	// saveOrUpdateUploadHistory returns.
                    	uploadinfo = databaseHelper.saveOrUpdateUploadHistory(uploadinfo);
                    	
                    	list.add(uploadinfo);
                    }
    			}
    		}    		    		
    	}
    	else
    	{
    		// Offline: no records are written, and the user is told to connect.
    		Context context = getApplicationContext();
        	Toast toast = Toast.makeText(
    				context, R.string.please_connect_tv, 
    				Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);			
    		toast.show();			    		
    	}		
		    	    	    	
    	return list;
    }    
    
    /**
     * Builds one map per file with the keys file_path, file_displayname, file_size, file_date and
     * file_is_selected set to false. Both branches fill the same keys; only the source of files
     * differs. A null result from either source yields an empty list, which shows as a count of 0.
     */
    private ArrayList<Map<String, Object>> loadVideoItems()
    {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        
		// No folder chosen: ask for every video known through the application context.
		if (StringUtil.isEmpty(dirPath))
        {
	        List<LVideoThumbnailLoad.LocalFileInfo> vfiles = 
	        		LocalVideoUtil.getLocalVideos(this.getApplicationContext());
	        if (vfiles != null)
	        {
    	        for (LVideoThumbnailLoad.LocalFileInfo vfile : vfiles)
                {
                	HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("file_path", vfile.path);
                    item.put("file_displayname", vfile.displayName);
                    item.put("file_size", vfile.size);
                    item.put("file_date", vfile.date);
                    item.put("file_is_selected", false);
                    	
                	items.add(item);
                }
	        }
        }
        else 
        {                
            //取得sdcard中的视频文件
        	List<LVideoThumbnailLoad.LocalFileInfo> vfiles = LocalVideoUtil.listVideosInDir(dirPath);
            if (vfiles != null)
            {
	            for (LVideoThumbnailLoad.LocalFileInfo vfile : vfiles)
	            {
	            	HashMap<String, Object> item = new HashMap<String, Object>();
	                item.put("file_path", vfile.path);
	                item.put("file_displayname", vfile.displayName);
	                item.put("file_size", vfile.size);
	                item.put("file_date", vfile.date);
	                item.put("file_is_selected", false);
	                	
	            	items.add(item);
	            }
            }
        }        
        
        return items;
    }
    
    /**
     * Listeners are notified before processing starts. createIndexes runs on its own thread, off
     * the UI thread, and enqueues a waiting record. The activity finishes even when nothing was
     * queued.
     */
    final void uploadSelected()
    {
    	// The selection is read and written to the database here, on the thread that called this
    	// method.
    	List<UploadHistoryInfo> list = buildUploadList();

    	if (list != null && list.size() > 0)
    	{
    		// Example: three records give "3个文件正在添加到上传队列".
    		String text = list.size() + "个文件正在添加到上传队列";
        	Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);			
			toast.show();
			
			ChooseVideoManager.notifyListeners();
			
	    	new Thread(new Runnable(){
				@Override
				public void run() {
					CreateIndexUtil.createIndexes();
				}    		
	    	}).start();
    	}
    	
    	this.finish();
    }

	@Override
	public void onThumbnailsLoaded() 
	{
		// Touches no views itself; the redraw happens in handler.handleMessage on the main thread.
		Message msg = handler.obtainMessage();
        msg.arg1 = refreshMessageId;

        msg.sendToTarget();		
	}
	
	@Override
	public void onBackPressed() 
	{
		// The default back handling closes this screen; the folder list is then started again with
		// the same remote path, because that screen finished itself when it opened this one.
		super.onBackPressed();
		Intent chooseVideoDirIntent = new Intent(this, ChooseVideoDir.class);
		chooseVideoDirIntent.putExtra("currentPath", currentPath);
        startActivity(chooseVideoDirIntent);
        
        this.finish();        
	}	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.cld_video_choose);
		
		TextView dirNameText = (TextView)this.findViewById(R.id.dir_name);
		dirPath = this.getIntent().getStringExtra("dir_path");
		if (StringUtil.isEmpty(dirPath))
		{
			dirNameText.setText("全部");
		}
		else
		{
			// Shows the last path segment, e.g. "/sdcard/DCIM/Camera" shows "Camera"; a path with
			// no "/" is shown whole, since lastIndexOf gives -1 and the substring starts at 0.
			String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1, dirPath.length());
			dirNameText.setText(dirName);
		}
		
		//当前的远程路径
		currentPath = this.getIntent().getStringExtra("currentPath");
		if (StringUtil.isEmpty(currentPath))
		{
			// Uploads go to the remote root when no path was passed.
			currentPath = "/";
		}
						
		this.databaseHelper = ((CloudplayApplication)
				getApplication()).getDatabaseHelper();
    	
		this.thumbnailLoader = LVideoThumbnailLoad.getInstance();
		// Registered here and again in onResume, because onPause clears it.
		this.thumbnailLoader.setListener(this);
		
		RelativeLayout mTitleBack = (RelativeLayout)this.findViewById(R.id.title_back);
		// Same as back: reopen the folder list with the remote path, then close this screen.
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent chooseVideoDirIntent = new Intent(ChooseVideo.this, ChooseVideoDir.class);
				chooseVideoDirIntent.putExtra("currentPath", currentPath);
                startActivity(chooseVideoDirIntent);
                
				ChooseVideo.this.finish();
			}
		});
		
		RelativeLayout mTitleClose = (RelativeLayout)this.findViewById(R.id.title_close);
		// Closes without reopening the folder list.
		mTitleClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseVideo.this.finish();
			}
		});
						
		confirmButton = (Button)this.findViewById(R.id.to_upload);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudplayApplication application = 
						CloudplayApplication.instance;
				// When there is neither WiFi nor any other connection, the click does nothing.
				if (application.isWifiConnected())
				{
					uploadSelected();					
				}
				else if (application.isNetworkConnected())
				{
					// 非WiFi网络下按设置提示用户确认
					if (UserConfig.getInstance(ChooseVideo.this).isPromptWithoutWifi()) 
					{
						// The builder is final so that the cancel listener can dismiss it; OK
						// uploads, while cancel only dismisses.
						final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(ChooseVideo.this);
						builder.setMessage(R.string.net_not_wifi);
						builder.setPositiveButton(R.string.ok, 
								new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							uploadSelected();		
						}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.dismissDialog();
							}
						});
						builder.showDialog();
			        }
			        else
			        {
			        	// The prompt is turned off in the user settings, so upload at once over
			        	// the non-WiFi connection.
			        	uploadSelected();	
			        }
				}
			}
		});
		
		countText = (TextView)this.findViewById(R.id.video_count);
		// Loaded once per onCreate; the count shown is this list's size.
		ArrayList<Map<String, Object>> items = this.loadVideoItems();    	
    	updateCountText(items.size());
    	
		gridView = (MyGridView)this.findViewById(R.id.grid_video_container);
        // The adapter keeps this same list object, which buildUploadList later reads through
        // adapter.items.
        adapter = new VideoAdapter(this, this, items);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
            	// Flips the flag in the shared map and updates only the clicked cell directly.
            	// getView applies the same icon and alpha from the flag when cells are recycled or
            	// refreshed. Selected thumbnails are drawn at alpha 226 of 255.
            	Map<String, Object> item = (Map<String, Object>)gridView.getItemAtPosition(position);
            	Boolean isSelected = (Boolean)item.get("file_is_selected");
            	ImageView imageChecked = (ImageView)view.findViewById(R.id.checked);
            	ImageView thumbnailView = (ImageView)view.findViewById(R.id.thumbnail);
            	if (isSelected)
            	{
            		imageChecked.setImageResource(R.drawable.check_box_uncheck);
            		thumbnailView.setAlpha(255);
            		item.put("file_is_selected", false);
            		selectedCount--;
            	}
            	else
            	{
            		imageChecked.setImageResource(R.drawable.check_box_check);
            		thumbnailView.setAlpha(226);
            		item.put("file_is_selected", true);
            		selectedCount++;
            	}
            	
            	updateConfirmButton();
            }
        });
		
		this.updateConfirmButton();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// The loader comes from getInstance, so this screen drops its registration while paused
		// and sets it again in onResume.
		this.thumbnailLoader.setListener(null);
		
		//友盟统计
		UmengAnalysisWrap.pauseAnalysis(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		this.thumbnailLoader.setListener(this);
		// Redraws so that any thumbnails cached since the last draw are shown.
		adapter.notifyDataSetChanged();
		
		//友盟统计
		UmengAnalysisWrap.resumeAnalysis(this);
	}
	
	/**
	 * Grid adapter over the activity's item maps; its activity field gives getView access to
	 * thumbnailLoader.
	 */
	class VideoAdapter extends BaseAdapter {
	    private LayoutInflater inflater;
	    public ArrayList<Map<String, Object>> items;
	    final ChooseVideo activity;
	    
	    /**
	     * Takes a raw ArrayList and stores it unchecked as the typed items list.
	     */
	    public VideoAdapter(ChooseVideo activity, Context context, ArrayList items) {
	        this.activity = activity;
	        this.inflater = LayoutInflater.from(context);
	        this.items = items;
	    }
	    
	    public int getCount() {
	        return items.size();
	    }
	    
	    public Object getItem(int position) {
	        return items.get(position);
	    }
	    
	    public long getItemId(int position) {
	        // Row ids are not used; every row reports 0.
	        return 0;
	    }
	    
	    /**
	     * Reuses convertView and its ViewHolder when one is passed in, so every property is set
	     * again on each call. The thumbnail falls back to thumbnail_default when the loader has no
	     * bitmap for the path, and the check icon and alpha come from the item's flag.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {     
	        ViewHolder holder;
	        if (convertView == null) {             
	            convertView = inflater.inflate(R.layout.cld_video_slice_item, null);        
	            holder = new ViewHolder(this.activity);
	            holder.thumbnailView = (ImageView)convertView.findViewById(R.id.thumbnail);
	            holder.checkView = (ImageView)convertView.findViewById(R.id.checked);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        
	        String path = items.get(position).get("file_path").toString();
	        Bitmap bitmap = activity.thumbnailLoader.getThumbnail(path);
	        if (bitmap != null)
	        {
	        	holder.thumbnailView.setImageBitmap(bitmap);
	        }
	        else
	        {
	        	holder.thumbnailView.setImageResource(R.drawable.thumbnail_default);
	        }
	        
	        Boolean isSelected = (Boolean)items.get(position).get("file_is_selected");
        	if (isSelected)
        	{
        		holder.checkView.setImageResource(R.drawable.check_box_check);        		
        		holder.thumbnailView.setAlpha(226);
        	}
        	else
        	{
        		holder.checkView.setImageResource(R.drawable.check_box_uncheck);        		
        		holder.thumbnailView.setAlpha(255);
        	}
	        
	        return convertView;
	    }
	}
	
	/**
	 * Caches a cell's two image views so that recycled cells skip findViewById.
	 */
	final class ViewHolder {
	    public ImageView thumbnailView;
	    public ImageView checkView;
	    final ChooseVideo activity;
	    
	    ViewHolder(ChooseVideo activity)
	    {
	    	this.activity = activity;
	    }
	}    
}
