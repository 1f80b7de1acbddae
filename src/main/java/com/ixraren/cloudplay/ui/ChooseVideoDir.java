/*
 * Lists local folders that hold videos, each with an icon, a name and a file count, and opens
 * ChooseVideo for the folder the user taps. The remote target path received in "currentPath" is
 * passed on unchanged, and this screen finishes once it starts the next one, so ChooseVideo
 * reopens it on back. Folder icons come from the thumbnail loader, whose callback posts a message
 * that makes the handler redraw the list.
 */
package com.ixraren.cloudplay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.LVideoThumbnailLoad;
import com.ixraren.cloudplay.model.LocalDirInfo;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//目录列表
public class ChooseVideoDir extends Activity
implements LVideoThumbnailLoad.Listener
{
	private static final String TAG = ChooseVideoDir.class.getName();
	LVideoThumbnailLoad thumbnailLoader;
		
    // 用于自定义Handler
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == refreshMessageId) {
	         adapter.notifyDataSetChanged();
            }
        }
    };
    
    VideoDirAdapter adapter;
    ListView listView;
    /**
     * Tag carried in arg1; messages with any other arg1 are ignored.
     */
    static int refreshMessageId = 1;       
    
    /**
     * Passed through to ChooseVideo as it was received; a missing extra stays null here, and
     * ChooseVideo then defaults it to "/".
     */
    String currentPath; //当前的远程存储路径
    
    /**
     * Builds one map per folder with the keys ico_url, dir_size (the file count), dir_name and
     * dir_path; a null result from LocalVideoUtil gives an empty list.
     */
    private ArrayList<Map<String, Object>> loadDirItems()
    {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        
        {
        	//sdcard中的视频目录
                        
            List<LocalDirInfo> dirs = 
            		LocalVideoUtil.getLocalDirs(this);
            if (dirs != null)
            {
            	for (LocalDirInfo dir : dirs)
            	{
            		Map<String, Object> item = new HashMap<String, Object>();
                    item.put("ico_url", dir.iconUrl);
                    item.put("dir_size", dir.fileNum);
                    item.put("dir_name", dir.dirName);
                    item.put("dir_path", dir.path);
                    
                    items.add(item);
            	}
            }
        }
        
        return items;
    }
    
    @Override
	public void onThumbnailsLoaded() 
	{
		// Only posts a refresh message; no views are touched until handleMessage runs.
		Message msg = handler.obtainMessage();
        msg.arg1 = refreshMessageId;

        msg.sendToTarget();		
	}	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.cld_video_dir);

		currentPath = this.getIntent().getStringExtra("currentPath");
    	
    	this.listView = (ListView)this.findViewById(R.id.dir_video_container);    	  	
        // The inflater is built from the application context rather than from the activity.
        this.adapter = new VideoDirAdapter(this, this.getApplicationContext(), this.loadDirItems());
        listView.setAdapter(adapter);    	    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
            	             
            	// The tapped folder's path becomes ChooseVideo's "dir_path" extra, and this screen
            	// then finishes, so it is not left behind ChooseVideo.
            	String dirPath = (String) item.get("dir_path");             
                Intent chooseVideoIntent = new Intent(ChooseVideoDir.this, ChooseVideo.class);
                chooseVideoIntent.putExtra("dir_path", dirPath);
                chooseVideoIntent.putExtra("currentPath", currentPath);
                startActivity(chooseVideoIntent);
                ChooseVideoDir.this.finish();
            }
        });
    	    	
		RelativeLayout mTitleBack = (RelativeLayout)this.findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The title back control only closes this screen; nothing is reopened.
				ChooseVideoDir.this.finish();
			}
		});
		
		// getView reads this field, so it must be set within onCreate, before the list is first
		// laid out. onResume registers this screen as its listener.
		this.thumbnailLoader = LVideoThumbnailLoad.getInstance();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// The loader comes from getInstance, so the listener is cleared while paused and set again
		// in onResume.
		this.thumbnailLoader.setListener(null);
		
		//友盟统计
		UmengAnalysisWrap.pauseAnalysis(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Unlike ChooseVideo, this screen sets the listener only here and never in onCreate.
		this.thumbnailLoader.setListener(this);
		
		//友盟统计
		UmengAnalysisWrap.resumeAnalysis(this);
	}
	
	
	/**
	 * List adapter over the folder maps; its activity field gives getView access to
	 * thumbnailLoader.
	 */
	class VideoDirAdapter extends BaseAdapter {
	    private LayoutInflater inflater;
	    public ArrayList<Map<String, Object>> items;
	    final ChooseVideoDir activity;
	    
	    public VideoDirAdapter(ChooseVideoDir activity, Context context, ArrayList items) {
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
	        return 0;
	    }
	    
	    /**
	     * Reuses convertView and its holder when one is passed in. ico_url serves as the thumbnail
	     * cache key, and the default image is shown until the loader has a bitmap for it. The name
	     * is set on every call, and so is the count, shown as its toString text.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {     
	        ViewHolder holder;
	        if (convertView == null) {             
	            convertView = inflater.inflate(R.layout.cld_video_dir_item, null);        
	            holder = new ViewHolder(this.activity);
	            holder.thumbnailView = (ImageView)convertView.findViewById(R.id.ico_picture);
	            holder.nameView = (TextView)convertView.findViewById(R.id.folder_name);
	            holder.sizeView = (TextView)convertView.findViewById(R.id.ico_sample);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        
	        String path = items.get(position).get("ico_url").toString();
	        Bitmap bitmap = activity.thumbnailLoader.getThumbnail(path);
	        if (bitmap != null)
	        {
	        	holder.thumbnailView.setImageBitmap(bitmap);
	        }
	        else
	        {
	        	holder.thumbnailView.setImageResource(R.drawable.thumbnail_default);
	        }
	        
	        holder.nameView.setText(items.get(position).get("dir_name").toString());
	        holder.sizeView.setText(items.get(position).get("dir_size").toString());
	        
	        return convertView;
	    }
	}
	
	/**
	 * Caches a row's icon, name and count views so that recycled rows skip findViewById.
	 */
	final class ViewHolder {
	    public ImageView thumbnailView;
	    public TextView nameView;
	    public TextView sizeView;
	    final ChooseVideoDir activity;
	    
	    ViewHolder(ChooseVideoDir activity)
	    {
	    	this.activity = activity;
	    }
	}    	
}
