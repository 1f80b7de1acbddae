/*
 * Binds a list of file records, sorted by creation time, to rows that use either a normal layout
 * with star, delete and more buttons or an edit layout with a checkbox, depending on the current
 * edit flag. getView reuses or inflates the row that matches the flag and fills in the name,
 * relative date and a type label. It then sets a thumbnail from a status icon, a remote image URL
 * or a bitmap loaded from the local file. Button taps are not handled here: each one posts a
 * Message to the supplied Handler with a code in what and the row position in arg1. Checked rows
 * live in a position-keyed map that selectAll fills and callers read through getCheckedStates. One
 * row's slide menu is measured once to pass a swipe offset to the ComputeSwipeOffset given by
 * setSwipeOffset.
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

public class RecentUploadFileListAdapter extends BaseAdapter {

	
	
	private Activity activity;

	private LayoutInflater inflater;

	/**
	 * getView casts every element to HistoryFileInfo, so the list may hold only that subtype;
	 * setFileList sorts it in place.
	 */
	private ArrayList<BaseFileInfo> fileList;

	/**
	 * Receives row actions: what 0 for delete, 1 for more, 2 for star, with the row position in
	 * arg1.
	 */
	Handler handler;

	private DisplayImageOptions displayOptions;

	private LVideoThumbnailLoad thumbnailLoader;

	/**
	 * Keys are list positions, not items, so an entry refers to whatever record sits at that
	 * index.
	 */
	private HashMap<Integer, Boolean> checkedStates;

	private boolean editMode = false;

	ComputeSwipeOffset swipeOffset;
	
	/**
	 * Set once the layout listener is registered, so only one row per adapter instance is
	 * measured.
	 */
	private boolean swipeListenerAttached = false;

	/**
	 * Caches one row's views. editMode records which layout the holder came from: edit holders
	 * fill checkBox, normal holders fill the three buttons, and the other fields stay null.
	 */
	public final class FileViewHolder {
		public CheckBox checkBox;
		public ImageView thumbnail;
		public TextView nameText;
		public TextView extraText;
		public TextView dateText;
		public Button deleteButton;
		public Button starButton;
		public Button moreButton;
		public boolean editMode;
	}

	public RecentUploadFileListAdapter(Activity activity,
			ArrayList<BaseFileInfo> fileList, Handler handler) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.setFileList(fileList);
		this.checkedStates = new HashMap<Integer, Boolean>();
		thumbnailLoader = LVideoThumbnailLoad.getInstance();
		this.handler = handler;
		// URL thumbnails are subsampled by powers of two, cached in memory and on disc, and show
		// default_thumb_small while loading and on failure.
		this.displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_thumb_small).showImageOnFail(R.drawable.default_thumb_small).build();
	}

	/**
	 * Progress 0 to 99 picks the upload icon; 100, a negative value or anything higher falls back
	 * to the default thumbnail. For example, 42 gives upload_import_default.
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
		// If no swipeOffset has been set yet, nothing is registered and the next getView call
		// tries again.
		if (!swipeListenerAttached && swipeOffset != null) {
			final View menuView = convertView
					.findViewById(R.id.one_list_slide_menu);
			final View contentView = convertView.
					findViewById(R.id.one_list_slide_content); 
			ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					int menuWidth = menuView.getMeasuredWidth();
					int contentWidth = contentView.getMeasuredWidth();
					// The swipe distance is the content width minus the menu width, e.g. 720 - 180
					// = 540 pixels.
					int offset = contentWidth - menuWidth;
					swipeOffset.computeOffset(offset);
					// Removing the listener from both observers makes the callback fire only once,
					// so later layout passes do not recompute the offset.
					menuView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					contentView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			};
			// The same listener object is added to both views' observers; whichever fires first
			// computes the offset and removes it from both.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			menuView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			swipeListenerAttached = true;
		}
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
		this.swipeOffset = swipeOffset;
	}

	/**
	 * Sorts the passed list object itself, so the caller's list is reordered too. A null list is
	 * stored as is, and getCount then reports 0.
	 */
	public void setFileList(ArrayList<BaseFileInfo> fileList) {
		this.fileList = fileList;
		if (this.fileList != null) {
			Collections.sort(this.fileList, BaseFileInfo.SORT_BY_CREATETIME);
		}
	}

	/**
	 * Only the flag changes; rows switch layout as getView rebinds them, and checked states are
	 * kept.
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
		// For three items this puts keys 0, 1 and 2, each mapped to true.
		for (int i = 0; i < getCount(); i++) {
			checkedStates.put(i, true);
		}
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
		// The position doubles as the id, so an id names a different record after the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryFileInfo item = (HistoryFileInfo) fileList.get(position);
		final HistoryFileInfo info = item;
		FileViewHolder viewHolder = new FileViewHolder();
		// In edit mode any recycled view is taken; in normal mode only a normal one. An edit row
		// arriving in normal mode falls through to the else branch and is replaced.
		if (convertView != null && (editMode || !((FileViewHolder) convertView.getTag()).editMode)) {
			viewHolder = (FileViewHolder) convertView.getTag();
			// A recycled normal row in edit mode is discarded and the edit layout inflated, so
			// from here on the holder always matches editMode.
			if (editMode != viewHolder.editMode) {
				convertView = inflater.inflate(R.layout.upload_records_edit, null);
				viewHolder = new FileViewHolder();
				viewHolder.editMode = editMode;
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.editcheckBox);
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageicon);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.filename);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_container);
				viewHolder.extraText = (TextView) convertView.findViewById(R.id.type_container);
				convertView.setTag(viewHolder);
			}
		} else {
			// Reached when there is no convertView, or when an edit row arrives in normal mode;
			// builds the normal row whose buttons are bound below.
			viewHolder.editMode = false;
			convertView = inflater.inflate(R.layout.upload_records_nomal, null);
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageicon2);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.filename2);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.date_container2);
			viewHolder.extraText = (TextView) convertView.findViewById(R.id.type_container2);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			viewHolder.starButton = (Button) convertView.findViewById(R.id.btn_star);
			viewHolder.moreButton = (Button) convertView.findViewById(R.id.btn_more);
			convertView.setTag(viewHolder);
		}
		setupSwipeOffset(convertView);
		viewHolder.nameText.setText(info.getName());
		//加载缩略图
		viewHolder.thumbnail.setImageDrawable(getStatusDrawable(info.getStatus()));
		
		// The button fields are non-null here, because normal mode always ends with a normal
		// holder.
		if (!editMode) {
			int starResId = (info.isStar() ? R.drawable.flow_toast_cancel_bg : R.drawable.share_my_stars_bg);
			viewHolder.starButton.setBackgroundResource(starResId);
			viewHolder.starButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The background flips from the item's current star flag, but info itself is
					// not changed, so a rebind shows whatever isStar returns then.
					int starResId = (!info.isStar() ? R.drawable.flow_toast_cancel_bg : R.drawable.share_my_stars_bg);
					v.setBackgroundResource(starResId);
					Message message = new Message();
                    message.what = 2;
                    // position is captured when the row is bound; the listeners are replaced on
                    // every bind, so a recycled row reports its current index.
                    message.arg1 = position;
                    handler.sendMessage(message);
				}
			});
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.arg1 = position;
					message.what = 0;
					handler.sendMessage(message);
				}
			});
			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// obtainMessage(1) takes a pooled Message with what already set to 1, unlike
					// the new Message() used for codes 0 and 2.
					Message message = handler.obtainMessage(1);
					message.arg1 = position;
					handler.sendMessage(message);
				}
			});
		} else {
			if (viewHolder.checkBox != null) {
				// Only the presence of the key counts, so a position mapped to false still shows
				// as checked.
				if (checkedStates.containsKey(position)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}
		}
		viewHolder.extraText.setText(R.string.cloud_type);
		// If parsing fails, the date is left empty.
		try {
			// getCreateTime is passed to Date(long), which reads it as milliseconds since the
			// epoch.
			viewHolder.dateText.setText(TimeFormatterUtils
					.formatRelativeTime(new Date(info.getCreateTime())));
		} catch (ParseException e) {
			viewHolder.dateText.setText("");
			e.printStackTrace();
		}
		// Playable files load their thumbnail asynchronously from a generated URL. Other files get
		// one only when a local copy exists, read by loadThumbnail directly inside getView. If the
		// URL or the bitmap is null, the status icon set earlier stays.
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
