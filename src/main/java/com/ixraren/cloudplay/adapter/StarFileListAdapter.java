/*
 * Binds a creation-time-sorted list of file records to rows that use either a normal layout with
 * two action buttons or an edit layout with a checkbox, depending on the current edit flag.
 * getView reuses or inflates the matching layout and fills in the name and relative date. It then
 * sets a thumbnail from a status icon, a remote image URL or a bitmap loaded from the local file.
 * The two buttons post Messages to the supplied Handler, with what 0 or 1 and the row position in
 * arg1, and the handler decides what they do. Checked rows are kept in a position-keyed map that
 * selectAll fills and getCheckedStates exposes. One row's slide menu is measured once to pass a
 * swipe offset to the ComputeSwipeOffset given by setSwipeOffset.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.LVideoThumbnailLoad;
import com.ixraren.cloudplay.model.BaseFileInfo;
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class StarFileListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Elements must be HistoryFileInfo, because getView casts each one; setFileList reorders this
	 * list in place.
	 */
	private ArrayList<BaseFileInfo> fileList;
	/**
	 * Gets what 0 from the cancel-collect button and what 1 from the starred button, each with the
	 * row position in arg1.
	 */
	Handler handler;
	DisplayImageOptions displayOptions;
	private LVideoThumbnailLoad thumbnailLoader;
	/**
	 * Maps list positions to their checked flag; entries are added by selectAll and read by
	 * getView.
	 */
	private HashMap<Integer, Boolean> checkedStates;
	private boolean editMode = false;
	ComputeSwipeOffset swipeOffset;
	
	/**
	 * 是否已经注册监听
	 */
	private boolean swipeListenerAttached = false;

	/**
	 * Holds one row's views. editMode tells which layout built it: checkBox is set only in edit
	 * holders, and the two buttons only in normal holders.
	 */
	public final class FileViewHolder {
		public CheckBox checkBox;
		public ImageView thumbnail;
		public TextView nameText;
		public TextView dateText;
		public Button deleteButton;
		public Button starButton;
		public boolean editMode;
	}

	public StarFileListAdapter(Activity activity,
			ArrayList<BaseFileInfo> fileList, Handler handler) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.setFileList(fileList);
		this.checkedStates = new HashMap<Integer, Boolean>();
		thumbnailLoader = LVideoThumbnailLoad.getInstance();
		this.handler = handler;
		// Thumbnails fetched by URL are subsampled by powers of two, cached in memory and on disc,
		// and show default_thumb_small while loading or on error.
		this.displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_thumb_small).showImageOnFail(R.drawable.default_thumb_small).build();

	}

	/**
	 * Values from 0 up to 99 map to upload_import_default; every other value, such as 100 or -1,
	 * maps to default_thumb_small.
	 */
	private Drawable getStatusDrawable(int progress) {
		if (progress >= 0 && progress < 100) {
			return activity.getResources().getDrawable(
					R.drawable.upload_import_default);
		} else {
			return activity.getResources().getDrawable(
					R.drawable.default_thumb_small);
		}
	}

	private void setupSwipeOffset(View convertView) {
		// Until setSwipeOffset has been called, every bind skips this step and checks again on the
		// next one.
		if (!swipeListenerAttached && swipeOffset != null) {
			final View menuView = convertView
					.findViewById(R.id.collect_list_slide_menu);
			final View contentView = convertView
					.findViewById(R.id.collect_list_slide_content);
			ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					int menuWidth = menuView.getMeasuredWidth();
					int contentWidth = contentView.getMeasuredWidth();
					// The offset is how far the content is wider than the menu; a 720-pixel
					// content and a 200-pixel menu give 520.
					int offset = contentWidth - menuWidth;

					swipeOffset.computeOffset(offset);
					// Unregistering from both observers keeps this a one-time measurement.
					menuView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					contentView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
				}
			};
			// One listener instance is shared by both observers; the first callback measures and
			// detaches it from both.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(
					layoutListener);
			menuView.getViewTreeObserver().addOnGlobalLayoutListener(
					layoutListener);
			swipeListenerAttached = true;
		}
	}

	public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
		this.swipeOffset = swipeOffset;
	}

	/**
	 * Collections.sort reorders the list object the caller passed in; null skips sorting and
	 * leaves the adapter empty.
	 */
	public void setFileList(ArrayList<BaseFileInfo> fileList) {
		this.fileList = fileList;
		if (this.fileList != null) {
			Collections.sort(this.fileList, BaseFileInfo.SORT_BY_CREATETIME);
		}
	}

	/**
	 * Existing rows keep their layout until getView rebinds them; checkedStates is not cleared.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Covers positions 0 to getCount()-1, marking each one true.
		for (int i = 0; i < getCount(); i++) {
			checkedStates.put(i, true);
		}
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	@Override
	public int getCount() {
		return fileList != null ? fileList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they follow the index rather than the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoryFileInfo item = (HistoryFileInfo) fileList.get(position);
		final HistoryFileInfo info = item;
		FileViewHolder viewHolder = new FileViewHolder();
		// A recycled view is used unless it is an edit row while normal mode is on; that case,
		// like a null convertView, goes to the else branch.
		if (convertView != null
				&& (editMode || !((FileViewHolder) convertView.getTag()).editMode)) {
			viewHolder = (FileViewHolder) convertView.getTag();
			// Reached when edit mode is on but the recycled row is a normal one; a fresh edit row
			// replaces it.
			if (editMode != viewHolder.editMode) {
				convertView = inflater.inflate(R.layout.upload_collect_edit,
						null);
				viewHolder = new FileViewHolder();
				viewHolder.editMode = editMode;
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.collect_editcheckBox);
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.collect_imageicon);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.collect_filename);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.collect_date_container);
				convertView.setTag(viewHolder);
			}
		} else {
			// Builds a normal row for a null convertView or for an edit row that normal mode
			// cannot use.
			viewHolder.editMode = false;
			convertView = inflater.inflate(R.layout.upload_collect_nomal, null);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.collect_imageicon2);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.collect_filename2);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.collect_date_container2);
			viewHolder.deleteButton = (Button) convertView
					.findViewById(R.id.cancel_collect_btn_layout);
			viewHolder.starButton = (Button) convertView
					.findViewById(R.id.starred_btn_layout);
			convertView.setTag(viewHolder);
		}
		setupSwipeOffset(convertView);
		viewHolder.nameText.setText(info.getName());
		viewHolder.thumbnail.setImageDrawable(getStatusDrawable(info.getStatus()));

		// Normal mode guarantees a normal holder at this point, so both buttons exist.
		if (!editMode) {
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					// Each bind sets new listeners, so the captured position always matches the
					// row's current item.
					message.arg1 = position;
					message.what = 0;
					handler.sendMessage(message);
				}
			});
			viewHolder.starButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// obtainMessage(1) reuses a pooled Message with what preset to 1, while delete
					// builds a new Message and sets what to 0.
					Message message = handler.obtainMessage(1);
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});
		} else {
			if (viewHolder.checkBox != null) {
				// Any key present means checked; a position stored as false still ticks the box.
				if (checkedStates.containsKey(position)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}
		}
		// On ParseException the date text is left empty.
		try {
			// The create time goes through Date(long), so it is read as epoch milliseconds; a
			// ParseException falls into the catch.
			viewHolder.dateText.setText(TimeFormatterUtils
					.formatRelativeTime(new Date(info.getCreateTime())));
		} catch (ParseException e) {
			viewHolder.dateText.setText("");
			e.printStackTrace();
		}
		// Playable items get an asynchronous URL load; other items get a thumbnail only if a local
		// copy exists, loaded inside getView. When no image comes back, the status icon stays.
		if (HistoryFileInfo.playable(info)) {
			String defaultImages = info.getDefaultImages();
			String imageURL = FileInfo.generateImageUrl(activity,
					info.getMd5(), defaultImages);
			if (imageURL != null) {
				ImageLoader.getInstance().displayImage(imageURL, viewHolder.thumbnail, displayOptions);
			}
		} else {
			if (HistoryFileInfo.isLocal(activity, info)) {
				String path = info.getLocalPath();
				Bitmap bitmap = thumbnailLoader.loadThumbnail(path);
				if (bitmap != null) {
					viewHolder.thumbnail.setImageBitmap(bitmap);
					viewHolder.thumbnail.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
}
