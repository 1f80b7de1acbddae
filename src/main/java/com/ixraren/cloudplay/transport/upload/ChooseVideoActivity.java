/*
 * Lists local videos in a selectable grid, showing either every video found on the device or only
 * those in the directory passed as dir_path, and records each chosen file as an upload history
 * entry. Each grid row is a map with string keys such as file_path and file_is_selected. The
 * grid's click handler flips that flag and selectedCount together, and updateUploadButton enables
 * the upload button only while the count is above zero. Thumbnails come from the shared
 * LVideoThumbnailLoad, whose callback posts a message to the handler so the grid refreshes on the
 * thread that created the handler. An upload saves the entries, notifies ChooseVideoManager,
 * starts index creation on a new thread and closes the activity.
 */
package com.ixraren.cloudplay.transport.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.transport.ChooseVideoManager;
import com.ixraren.cloudplay.transport.CreateIndexUtil;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad.Listener;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad.LocalFileInfo;
import com.ixraren.cloudplay.utils.LocalVideoUtil;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.widget.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;
import com.ixraren.cloudplay.widget.MyGridView;
import com.ixraren.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVideoActivity extends Activity implements Listener {
	private static final String TAG = ChooseVideoActivity.class.getName();

	private CloudplayDatabaseHelper databaseHelper;

	private TextView uploadNumText;
	private Button uploadButton;
	LVideoThumbnailLoad thumbnailLoader;
	private String dirPath;
	VideoAdapter videoAdapter;
	MyGridView gridView;

	/**
	 * This value is carried in the message's arg1, not in its what field.
	 */
	static int refreshWhat = 1;
	String currentPath;

	/**
	 * Tracks how many rows have file_is_selected set to true. Only the grid click handler changes
	 * it, and it starts at 0 because every row is loaded unselected.
	 */
	int selectedCount = 0;

	/**
	 * The handler is created with the activity, on the main thread, so handleMessage runs there
	 * whatever thread the loader calls back from.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == refreshWhat) {
				videoAdapter.notifyDataSetChanged();
			}
		}
	};

	private void updateVideoNum(int num) {
		// The count comes before the string resource, so 12 videos gives "12" followed by the
		// video_num text.
		String text = num + getString(R.string.video_num);
		uploadNumText.setText(text);
	}

	final void updateUploadButton() {
		// With 3 selected the button reads the upload text followed by "( 3 )". At 0 it is greyed
		// out and disabled.
		String text = getString(R.string.upload) + "( " + selectedCount + " )";
		uploadButton.setText(text);
		if (selectedCount == 0) {
			uploadButton.setTextColor(Color.GRAY);
			uploadButton.setEnabled(false);
		} else {
			uploadButton.setTextColor(getResources().getColor(R.color.color_app_blue));
			uploadButton.setEnabled(true);
		}
	}

	/**
	 * Returns null when there is no network or no files. Otherwise it returns one saved entry per
	 * selected row, which may be an empty list. Each entry passes through
	 * saveOrUpdateUploadHistory, and the value that call returns is what gets collected.
	 */
	private List<UploadHistoryInfo> getSelectedHistory() {
		List<UploadHistoryInfo> result = null;
		CloudplayApplication app = CloudplayApplication.instance;
		if (!app.isNetworkConnected()) {
			Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<Map<String, Object>> files = videoAdapter.files;
			if (files != null && files.size() > 0) {
				result = new ArrayList<UploadHistoryInfo>();
				for (int i = 0; i < files.size(); i++) {
					Map<String, Object> map = files.get(i);
					// Every row gets a Boolean flag in loadLocalVideos and the click handler only
					// replaces it with another Boolean, so the unboxing below has a value to read.
					Boolean selected = (Boolean) map.get("file_is_selected");
					String fileName = map.get("file_displayname") == null ? "" : map.get("file_displayname").toString();
					String fileSize = map.get("file_size") == null ? "" : map.get("file_size").toString();
					String filePath = map.get("file_path") == null ? "" : map.get("file_path").toString();
					// Every entry takes the same server path, the currentPath from the intent,
					// which falls back to "/".
					String path = this.currentPath;
					boolean upload = false;
					if (selected) {
						upload = true;
					}
					if (upload) {
						// One Date object serves as both the start time and the update time. Each
						// new entry starts with status 2 and progress 0.
						Date newDate = new Date();
						UploadHistoryInfo history = new UploadHistoryInfo();
						history.localPath = filePath;
						history.name = fileName;
						history.startTime = newDate;
						history.updateTime = newDate;
						history.fileSize = fileSize;
						history.serverPath = path;
						history.status = 2;
						history.progress = 0;
						result.add(databaseHelper.saveOrUpdateUploadHistory(history));
					}
				}
			}
		}
		return result;
	}

	private ArrayList<Map<String, Object>> loadLocalVideos() {
		ArrayList<Map<String, Object>> localFiles = new ArrayList<Map<String, Object>>();
		List<LocalFileInfo> videos = null;
		// With no dir_path the list covers all local videos; otherwise it covers only the named
		// directory.
		if (StringUtil.isEmpty(dirPath)) {
			videos = LocalVideoUtil.getLocalVideos(getApplicationContext());
		} else {
			videos = LocalVideoUtil.listVideosInDir(dirPath);
		}
		if (videos != null) {
			for (LocalFileInfo video : videos) {
				Map<String, Object> videoInfo = new HashMap<String, Object>();
				videoInfo.put("file_path", video.path);
				videoInfo.put("file_displayname", video.displayName);
				videoInfo.put("file_size", video.size);
				videoInfo.put("file_date", video.date);
				// Every row starts unselected, which matches selectedCount starting at 0.
				videoInfo.put("file_is_selected", false);
				localFiles.add(videoInfo);
			}
		}
		return localFiles;
	}

	final void startUpload() {
		List<UploadHistoryInfo> toUpload = getSelectedHistory();
		// With nothing to upload there is no toast and no index work, but the activity still
		// closes.
		if (toUpload != null && toUpload.size() > 0) {
			Toast.makeText(ChooseVideoActivity.this, toUpload.size() + "个文件正在添加到上传队列", Toast.LENGTH_LONG).show();
			ChooseVideoManager.notifyListeners();
			// Index creation runs on its own thread, and finish() below does not wait for it.
			new Thread(new Runnable() {
				public void run() {
					CreateIndexUtil.createIndexes();
				}
			}).start();
		}
		finish();
	}

	@Override
	public void onThumbnailsLoaded() {
		// Only posts a message. The redraw happens in the handler, on the main thread.
		Message msg = handler.obtainMessage();
		msg.arg1 = refreshWhat;
		msg.sendToTarget();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature is requested before setContentView, which window features
        // must precede.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_video);
		TextView topFileDir = (TextView) this.findViewById(R.id.choose_video_title);
		dirPath = getIntent().getStringExtra("dir_path");
		if (StringUtil.isEmpty(dirPath)) {
			topFileDir.setText("全部");
		} else {
			// Shows the last path segment, so "/sdcard/Movies" shows "Movies". A trailing slash
			// leaves the title empty.
			topFileDir.setText(dirPath.substring(dirPath.lastIndexOf("/") + 1,dirPath.length()));
		}

		// This path becomes the server path of each upload entry and is also passed back to
		// ChooseVideoDir.
		currentPath = getIntent().getStringExtra("currentPath");
		if (StringUtil.isEmpty(currentPath)) {
			currentPath = "/";
		}

		databaseHelper = ((CloudplayApplication) getApplication()).getDatabaseHelper();

		// The loader is shared. Its listener is set here, cleared in onPause and set again in
		// onResume.
		thumbnailLoader = LVideoThumbnailLoad.getInstance();
		thumbnailLoader.setListener(this);

		RelativeLayout back_layout = (RelativeLayout) this.findViewById(R.id.choose_video_back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going back opens the directory chooser with the same currentPath and closes this
				// screen.
				Intent intent = new Intent(ChooseVideoActivity.this, ChooseVideoDir.class);
				intent.putExtra("currentPath", currentPath);
				startActivity(intent);
				finish();
			}

		});

		RelativeLayout del_layout = (RelativeLayout) this.findViewById(R.id.choose_video_del_layout);
		del_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		uploadButton = (Button) this.findViewById(R.id.video_upload_btn);
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CloudplayApplication app = CloudplayApplication.instance;
				// On Wi-Fi the upload starts at once. On another network it prompts first if the
				// user config asks for that. With no network at all the click does nothing.
				if (app.isWifiConnected()) {
					startUpload();
				} else if (app.isNetworkConnected()) {
					if (UserConfig.getInstance(getApplicationContext()).isPromptWithoutWifi()) {
						final CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(ChooseVideoActivity.this);
						builder.setMessage(R.string.no_wifi_upload_prompt);
						builder.setPositiveButton(R.string.continue_upload, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startUpload();
							}
						});

						builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.dismissDialog();
							}
						});
						builder.showDialog();
					} else {
						startUpload();
					}
				}
			}

		});

		uploadNumText = (TextView) this.findViewById(R.id.video_upload_num_txt);

		// The videos are loaded on the main thread before the grid is built.
		final ArrayList<Map<String, Object>> localFiles = loadLocalVideos();

		updateVideoNum(localFiles.size());

		gridView = (MyGridView) findViewById(R.id.choose_video_gridview);

		videoAdapter = new VideoAdapter(this, this, localFiles);

		gridView.setAdapter(videoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) gridView.getItemAtPosition(position);
				Boolean selected = (Boolean) map.get("file_is_selected");
				ImageView selectedIcon = (ImageView) view.findViewById(R.id.video_selected);
				ImageView video_img = (ImageView) view.findViewById(R.id.video_pic);
				// The clicked view is updated in place, without notifyDataSetChanged. The map flag
				// is changed too, so getView draws the same state when the row is recycled.
				if (selected) {
					selectedIcon.setImageResource(R.drawable.video_unselected_ico);
					video_img.setAlpha(255);
					map.put("file_is_selected", false);
					selectedCount -= 1;
				} else {
					selectedIcon.setImageResource(R.drawable.video_selected_ico);
					video_img.setAlpha(226);
					map.put("file_is_selected", true);
					selectedCount += 1;
				}
				updateUploadButton();
			}

		});

		updateUploadButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the listener stops thumbnail callbacks from reaching the activity while it is
		// paused.
		thumbnailLoader.setListener(null);
		UmengAnalysisWrap.pauseAnalysis(this);// 友盟分析
	}

	@Override
	protected void onResume() {
		super.onResume();
		thumbnailLoader.setListener(this);
		// The redraw picks up any thumbnails that finished loading while the listener was cleared.
		videoAdapter.notifyDataSetChanged();
		UmengAnalysisWrap.resumeAnalysis(this);// 友盟分析
	}

	static final class ViewHolder {
		final ChooseVideoActivity activity;
		public ImageView thumbnail;
		public ImageView selectedIcon;

		ViewHolder(ChooseVideoActivity activity) {
			this.activity = activity;
		}
	}

	static class VideoAdapter extends BaseAdapter {
		final ChooseVideoActivity activity;
		public ArrayList<Map<String, Object>> files;
		private LayoutInflater inflater;

		public VideoAdapter(ChooseVideoActivity activity, Context context, ArrayList<Map<String, Object>> files) {
			this.activity = activity;
			inflater = LayoutInflater.from(context);
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int item) {
			return files.get(item);
		}

		@Override
		public long getItemId(int id) {
			// Every row has id 0, and the click handler looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.choose_list_item, null);
				viewHolder = new ViewHolder(activity);
				viewHolder.thumbnail = (ImageView) view.findViewById(R.id.video_pic);
				viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.video_selected);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Thumbnails are looked up by file path, and each row's file_path is always set in
			// loadLocalVideos.
			String filePath = files.get(position).get("file_path").toString();
			// Until a thumbnail is ready the placeholder is shown. onThumbnailsLoaded triggers
			// the redraw.
			Bitmap thumb = activity.thumbnailLoader.getThumbnail(filePath);
			if (thumb != null) {
				viewHolder.thumbnail.setImageBitmap(thumb);
			} else {
				viewHolder.thumbnail.setImageResource(R.drawable.video_default_pic);
			}
			// The selection look is read from the row's map on each bind, so recycled views show
			// the right state. Selected rows are dimmed to alpha 226.
			Boolean selected = (Boolean) files.get(position).get("file_is_selected");
			if (selected) {
				viewHolder.selectedIcon.setImageResource(R.drawable.video_selected_ico);
				viewHolder.thumbnail.setAlpha(226);
			} else {
				viewHolder.selectedIcon.setImageResource(R.drawable.video_unselected_ico);
				viewHolder.thumbnail.setAlpha(255);
			}
			return view;
		}
	}
}
