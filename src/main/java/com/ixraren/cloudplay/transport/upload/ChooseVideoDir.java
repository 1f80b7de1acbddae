/*
 * Lists the device's local video folders and lets the user pick one to browse. loadVideoDirs turns
 * each folder record into a map, and VideoDirAdapter draws those maps as rows. Tapping a row opens
 * ChooseVideoActivity for that folder and closes this screen. Folder thumbnails come from the
 * shared LVideoThumbnailLoad. Its completion callback is registered only while the activity is
 * resumed, and it is routed through handler so the list is redrawn on the main thread.
 */
package com.ixraren.cloudplay.transport.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.LocalDirInfo;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVideoDir extends Activity implements LVideoThumbnailLoad.Listener
{
	private static final String TAG = ChooseVideoDir.class.getName();
	/**
	 * Read from the launching intent and passed on unchanged to ChooseVideoActivity when a folder
	 * is chosen.
	 */
	String currentPath;
	VideoDirAdapter videoDirAdapter;
	ListView listView;
	/**
	 * Carried in Message.arg1, not Message.what, and compared against arg1 in handler, so the two
	 * sides must keep using the same field.
	 */
	static int refreshWhat = 1;
	LVideoThumbnailLoad thumbnailLoader;

	/**
	 * Copies each folder record into a map under the keys ico_url, dir_size, dir_name and
	 * dir_path, which getView and the click handler read back. If getLocalDirs returns null, the
	 * list comes back empty and no rows are drawn.
	 */
	private ArrayList<Map<String, Object>> loadVideoDirs()
	{
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		List<LocalDirInfo> videoDirs = LocalVideoUtil.getLocalDirs(this);
		if (videoDirs != null)
		{
			for (LocalDirInfo dirInfo : videoDirs)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ico_url", dirInfo.iconUrl);
				map.put("dir_size", dirInfo.fileNum);
				map.put("dir_name", dirInfo.dirName);
				map.put("dir_path", dirInfo.path);
				data.add(map);
			}
		}

		return data;
	}

	@Override
	public void onThumbnailsLoaded()
	{
		// The loader may call this from outside the main thread, so it only posts a message, and
		// handler does the adapter refresh.
		Message message = handler.obtainMessage();
		message.arg1 = refreshWhat;
		message.sendToTarget();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features have to be requested before any content is set, so this line must stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_video_dir);
		currentPath = getIntent().getStringExtra("currentPath");

		listView = (ListView) this.findViewById(R.id.choose_videoDir_listview);
		videoDirAdapter = new VideoDirAdapter(this, getApplicationContext(), loadVideoDirs());

		listView.setAdapter(videoDirAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item is a map built by loadVideoDirs, which is why the unchecked cast
				// holds.
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				String path = (String) map.get("dir_path");

				Intent intent = new Intent(ChooseVideoDir.this, ChooseVideoActivity.class);
				intent.putExtra("dir_path", path);
				intent.putExtra("currentPath", currentPath);
				startActivity(intent);
				// Finishing here means pressing back on the next screen skips this chooser.
				ChooseVideoDir.this.finish();

			}
		});
		RelativeLayout back = (RelativeLayout)findViewById(R.id.choose_videoDir_del_layout);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChooseVideoDir.this.finish();
			}
			
		});
		// The loader is a shared instance; this activity becomes its listener only in onResume,
		// which runs after onCreate.
		thumbnailLoader = LVideoThumbnailLoad.getInstance();
	}

	/**
	 * Created during construction on the main thread, so the Handler binds to the main looper and
	 * handleMessage runs where adapter changes are allowed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == refreshWhat)
				videoDirAdapter.notifyDataSetChanged();
		}
	};

	class VideoDirAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public ArrayList<Map<String, Object>> dirList;
		final ChooseVideoDir activity;

		/**
		 * Takes a raw ArrayList, which is assigned without a check to the typed dirList; callers
		 * must pass the maps from loadVideoDirs.
		 */
		public VideoDirAdapter(ChooseVideoDir activity, Context context, ArrayList dirList)
		{
			this.activity = activity;
			inflater = LayoutInflater.from(context);
			this.dirList = dirList;
		}

		@Override
		public int getCount()
		{
			return dirList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dirList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A null view means the row is new, so it is inflated and its child views are cached
			// in a ViewHolder tag. A recycled view reuses the cached holder and skips the
			// findViewById lookups.
			if (view == null)
			{
				view = inflater.inflate(R.layout.choose_list_dir_item, null);
				viewHolder = new ViewHolder(activity);
				viewHolder.imageView = (ImageView) view.findViewById(R.id.video_dir_img);
				viewHolder.nameView = (TextView) view.findViewById(R.id.video_dir_name);
				viewHolder.sizeView = (TextView) view.findViewById(R.id.video_dir_size);
				view.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) view.getTag();
			}

			// ico_url, dir_name and dir_size must be non-null, since toString() is called on each.
			// While the thumbnail is not ready, the default picture is shown, and
			// onThumbnailsLoaded later triggers a redraw.
			String imgUrl = dirList.get(position).get("ico_url").toString();
			Bitmap b = thumbnailLoader.getThumbnail(imgUrl);
            if (b != null) {
                viewHolder.imageView.setImageBitmap(b);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.video_default_pic);
            }
			viewHolder.nameView.setText(dirList.get(position).get("dir_name").toString());
			// dir_size holds the folder's file count; a fixed label suffix is appended to it.
			viewHolder.sizeView.setText(dirList.get(position).get("dir_size").toString() + "个视频");
			return view;
		}
	}

	final class ViewHolder
	{
		final ChooseVideoDir activity;
		public ImageView imageView;
		public TextView nameView;
		public TextView sizeView;

		ViewHolder(ChooseVideoDir activity)
		{
			this.activity = activity;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dropping the listener while paused stops thumbnail completions from reaching this
		// activity. When the activity resumes, onResume registers it again.
		thumbnailLoader.setListener(null);
		UmengAnalysisWrap.pauseAnalysis(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		thumbnailLoader.setListener(this);
		UmengAnalysisWrap.resumeAnalysis(this);
	}
}
