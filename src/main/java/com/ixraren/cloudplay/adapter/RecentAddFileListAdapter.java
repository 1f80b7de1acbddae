/*
 * Binds file records, sorted by creation time, to list rows in one of two layouts: a swipe row
 * with star, remove and action buttons, or a selectable row with a checkbox used in edit mode.
 * getView picks or inflates the layout and fills in the name, the relative creation time and an
 * icon. It also wires button listeners that report clicks to the shared Handler as messages keyed
 * by row position. Checked rows live in a position-keyed map, and one row bound after
 * setSwipeOffset is measured once to set the swipe distance.
 */
package com.ixraren.cloudplay.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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

public class RecentAddFileListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private ArrayList<BaseFileInfo> files;
  ComputeSwipeOffset swipeOffset;
  /**
   * Receives every row click message (what 0, 1 or 2, with the position in arg1); the listener
   * classes in this package use it directly.
   */
  Handler  handler;
  private boolean editMode = false;
  /**
   * Set once the measuring listener has been attached, so only one row is ever measured per
   * adapter.
   */
  private boolean swipeOffsetInitialized = false;

  private LVideoThumbnailLoad thumbnailLoader;
  private Activity activity;
  private DisplayImageOptions imageOptions;
  /**
   * Keys are positions in the sorted list; a row shows checked when its key is present, whatever
   * Boolean it maps to.
   */
  private HashMap<Integer, Boolean> checkedStates;

  public RecentAddFileListAdapter(Activity activity, ArrayList<BaseFileInfo> files,Handler handler ) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    
    setFiles(files);
    
    this.checkedStates = new HashMap<Integer, Boolean>();
    this.thumbnailLoader = LVideoThumbnailLoad.getInstance();
    this.handler = handler;
    
    // Remote thumbnails show thumb_nail while loading and on failure, are cached in memory and on
    // disk, and are decoded with power-of-two subsampling.
    imageOptions = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //设置图片的解码类型
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.thumb_nail)
        .showImageOnFail(R.drawable.thumb_nail)
        .build();
  }

  /**
   * Status 0 to 99 gives hard_rights and anything else gives thumb_nail: 50 gives hard_rights,
   * while 100 or -1 gives thumb_nail. getView may later replace this placeholder with a thumbnail.
   */
  private Drawable getStatusDrawable(int status) {
	  if (status>=0&&status<100) {
	    return activity.getResources().getDrawable(R.drawable.hard_rights);
	  } else {
	    return activity.getResources().getDrawable(R.drawable.thumb_nail);
	  }
  }

  /**
   * Does nothing until setSwipeOffset has supplied a target; the row passed in must contain both
   * container ids.
   */
  private void initSwipeOffset(View view) {
    if (!swipeOffsetInitialized && swipeOffset != null) {
      View buttonContainer = view.findViewById(R.id.recent_add_button_container);
      View detailInfoContainer = view.findViewById(R.id.recent_add_detail_info_container);
      ViewTreeObserver.OnGlobalLayoutListener layoutListener = new RecentAddSwipeOffsetListener(
          this,buttonContainer, detailInfoContainer);
      detailInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      swipeOffsetInitialized = true;
    }
  }

  public HashMap<Integer, Boolean> getCheckedStates() {
    return checkedStates;
  }

  public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
    this.swipeOffset = swipeOffset;
  }

  /**
   * Sorts the caller's list in place; a null list is kept and makes the adapter empty. Checked
   * positions are not cleared, so they now refer to the new order.
   */
  public void setFiles(ArrayList<BaseFileInfo> files) {
    this.files = files;
    if (this.files!=null) {
      Collections.sort(this.files, BaseFileInfo.SORT_BY_CREATETIME);
    }
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Marks positions 0 to getCount()-1, so a null or empty list marks nothing.
   */
  public void selectAll() {
    for (int i = 0; i < getCount(); i++) {
      checkedStates.put(i, true);
    }
  }
  
  @Override
  public int getCount() {
    return files!=null?files.size():0;
  }

  @Override
  public Object getItem(int position) {
    return files.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	// Every element must be a HistoryFileInfo, or this cast throws ClassCastException.
	HistoryFileInfo historyFileInfo = (HistoryFileInfo) files.get(position);
    View view = convertView;
    FileViewHolder holder = new FileViewHolder();
    // In edit mode a recycled selectable row is reused and anything else becomes a fresh
    // selectable row. Outside edit mode a recycled swipe row is reused, while a null or selectable
    // recycled view becomes a fresh swipe row.
    if (editMode
        || (convertView != null && !((FileViewHolder) convertView.getTag()).selectionMode)) {
      // reuse convertView if there is one
      if (convertView != null) {
        holder = (FileViewHolder) convertView.getTag();
      }
      // A new holder starts with selectionMode false, so in edit mode with no recycled view this
      // mismatch forces inflation.
      if (editMode != holder.selectionMode) {
        view = inflater.inflate(R.layout.recent_add_file_selectable_item, null);
        holder = new FileViewHolder();
        holder.selectionMode = editMode;
        holder.checkBox = (CheckBox)view.findViewById(R.id.selection_checkbox);
        holder.icon = (ImageView)view.findViewById(R.id.recent_add_selectable_file_icon);
        holder.nameText = (TextView)view.findViewById(R.id.recent_add_selectable_file_name_text);
        holder.timeText = (TextView) view.findViewById(R.id.recent_add_selectable_file_time_text);
        view.setTag(holder);
      }
    } else {
      holder.selectionMode = false;
      // inflate a new convertView
      view = inflater.inflate(R.layout.recent_add_file_item_layout, null);
      holder.icon = (ImageView)view.findViewById(R.id.recent_add_file_icon);
      holder.nameText = (TextView)view.findViewById(R.id.recent_add_file_name_text);
      holder.timeText = (TextView) view.findViewById(R.id.recent_add_file_last_access_time_text);
      holder.firstButton = (Button) view.findViewById(R.id.recent_add_remove_button);
      holder.starButton = (Button) view.findViewById(R.id.recent_add_star_button);
      holder.thirdButton = (Button) view.findViewById(R.id.recent_add_action_button);
      view.setTag(holder);
    }

    initSwipeOffset(view);

    holder.nameText.setText(historyFileInfo.getName());
    holder.icon.setImageDrawable(getStatusDrawable(historyFileInfo.getStatus()));
    // Listeners are recreated on every bind, so each captures this bind's position and record
    // rather than those from an earlier use of a recycled view.
    if (!editMode) {
      if (historyFileInfo.isStar()) {
        holder.starButton.setBackgroundResource(R.drawable.star_star);
      } else {
        holder.starButton.setBackgroundResource(R.drawable.star_unstar);
      }
      holder.starButton.setOnClickListener(new RecentAddStarClickListener(this, historyFileInfo, position));
      holder.firstButton.setOnClickListener(new RecentAddRemoveClickListener(this,position));

      holder.thirdButton.setOnClickListener(new  RecentAddActionClickListener(this,position));
    } else {
      if (holder.checkBox != null) {
        if (checkedStates.containsKey(position)) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      }
    }
    // On ParseException the time text is left empty.
    try {
      holder.timeText.setText(TimeFormatterUtils.formatRelativeTime(new Date(historyFileInfo.getCreateTime())));
    } catch (ParseException e) {
      holder.timeText.setText("");
      e.printStackTrace();
    }

    // A playable file gets a remote thumbnail built from its md5 and default images; otherwise a
    // local file gets one read from its path. If neither yields an image, the status placeholder
    // stays.
    if (HistoryFileInfo.playable(historyFileInfo)) {
      String url =FileInfo.generateImageUrl(activity, historyFileInfo.getMd5(),historyFileInfo.getDefaultImages());
      if (url != null) {
        ImageLoader.getInstance().displayImage(url, holder.icon, imageOptions);
      }
    } else if (HistoryFileInfo.isLocal(activity, historyFileInfo)) {
      String path = historyFileInfo.getLocalPath();
      Bitmap bitmap = thumbnailLoader.loadThumbnail(path);
      if (bitmap != null) {
        holder.icon.setImageBitmap(bitmap);
        holder.icon.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }

  /**
   * Holds one row's views; selectionMode records which layout they came from. The buttons are set
   * only for swipe rows and the checkbox only for selectable rows.
   */
  public final class FileViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView timeText;
    public Button starButton;
    public Button  thirdButton;
    public Button firstButton;
    public CheckBox checkBox;
    public boolean selectionMode;
  }
  
}
