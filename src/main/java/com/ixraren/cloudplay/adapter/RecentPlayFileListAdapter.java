/*
 * Binds play-history records, sorted by modification time, to list rows in one of two layouts: a
 * swipe row with star, remove and action buttons, or a checkbox row used in edit mode. getView
 * chooses or inflates the layout and fills in the name, the watch-progress percentage and an icon.
 * It also wires button listeners that report clicks to the shared Handler as position-keyed
 * messages. Checked rows are kept in a position map, and one row bound after setSwipeOffset is
 * measured once to set the swipe distance.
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
import com.ixraren.cloudplay.model.FileInfo;
import com.ixraren.cloudplay.old.bean.HistoryFileInfo;
import com.ixraren.cloudplay.model.PublicCloudPlayHistoriesInfo;
import com.ixraren.cloudplay.ui.customview.ComputeSwipeOffset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RecentPlayFileListAdapter extends BaseAdapter {

  /**
   * Receives every row click message (what 0, 1 or 2, with the position in arg1); the listeners in
   * this package use it directly.
   */
  Handler handler;
  /**
   * Package-private so RecentPlayStarClickListener can load star drawables from its resources.
   */
  Activity activity;
  private LayoutInflater layoutInflater;
  private ArrayList<PublicCloudPlayHistoriesInfo> files;
  ComputeSwipeOffset swipeOffset;
  private boolean editMode = false;
  /**
   * Set once the measuring listener is attached, so only one row is ever measured per adapter.
   */
  private boolean swipeOffsetInitialized = false;

  /**
   * Keys are positions in the sorted list; a row shows checked when its key is present, whatever
   * Boolean it maps to.
   */
  private HashMap<Integer, Boolean> checkedStates;
  private LVideoThumbnailLoad thumbnailLoader;
  private DisplayImageOptions imageOptions;

  public RecentPlayFileListAdapter(Activity activity, ArrayList<PublicCloudPlayHistoriesInfo> files, Handler handler) {
    this.activity = activity;
    this.layoutInflater = LayoutInflater.from(activity);
    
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
   * Status 0 to 99 gives hard_rights and anything else thumb_nail; for example 50 gives
   * hard_rights, 100 gives thumb_nail.
   */
  private Drawable getStatusDrawable(int status) {
    if (status>=0&&status<100) {
      return activity.getResources().getDrawable(R.drawable.hard_rights);
    } else {
      return activity.getResources().getDrawable(R.drawable.thumb_nail);
    }
  }

  public void setSwipeOffset(ComputeSwipeOffset swipeOffset) {
    this.swipeOffset = swipeOffset;
  }

  /**
   * Sorts the caller's list in place; the list must be non-null, since both this sort and getCount
   * dereference it. Checked positions are kept as they were.
   */
  public void setFiles(ArrayList<PublicCloudPlayHistoriesInfo> files) {
    this.files = files;
    Collections.sort( this.files, PublicCloudPlayHistoriesInfo.SORT_BY_MODIFY_TIME);
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Marks positions 0 to getCount()-1, so an empty list marks nothing.
   */
  public void selectAll() {
    for (int i = 0; i < getCount(); i++) {
      checkedStates.put(i, true);
    }
  }

  public HashMap<Integer, Boolean> getCheckedStates() {
    return checkedStates;
  }

  @Override
  public int getCount() {
    return files.size();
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
    PublicCloudPlayHistoriesInfo historyFileInfo = files.get(position);
    View view = convertView;
    FileViewHolder holder = new FileViewHolder();
    // A recycled view is reused in edit mode, or when it is a swipe row. A selectable row outside
    // edit mode is replaced by a fresh swipe row. In edit mode without a recycled view, a fresh
    // selectable row is inflated.
    if (editMode || (convertView != null
        && !((FileViewHolder) convertView.getTag()).selectionMode)) {
      // reuse convertView
      if (convertView != null) holder = (FileViewHolder) convertView.getTag();
      // Comparing with the holder's recorded mode is what detects a recycled swipe row while in
      // edit mode.
      if (editMode != holder.selectionMode) {
        view = layoutInflater.inflate(R.layout.recent_play_file_selectable_item, null);
        holder = new FileViewHolder();
        holder.selectionMode = editMode;
        holder.checkBox = (CheckBox)view.findViewById(R.id.recent_play_selection_checkbox);
        holder.icon = (ImageView)view.findViewById(R.id.recent_play_selectable_file_icon);
        holder.nameText = (TextView)view.findViewById(R.id.recent_play_selectable_file_name_text);
        // Both layouts share the progress text id.
        holder.timeText = (TextView) view.findViewById(R.id.recent_play_file_progress_text);
        view.setTag(holder);
      }
    } else {
      holder.selectionMode = false;
      // inflate a new convertView
      view = layoutInflater.inflate(R.layout.recent_play_file_item_layout, null);
      holder.icon = (ImageView)view.findViewById(R.id.recent_play_file_icon);
      holder.nameText = (TextView)view.findViewById(R.id.recent_play_file_name_text);
      holder.timeText = (TextView) view.findViewById(R.id.recent_play_file_progress_text);
      holder.firstButton = (Button) view.findViewById(R.id.recent_play_remove_button);
      holder.starButton = (Button) view.findViewById(R.id.recent_play_star_button);
      holder.thirdButton = (Button) view.findViewById(R.id.recent_play_action_button);
      view.setTag(holder);
    }
    
    initSwipeOffset(view);

    holder.nameText.setText(historyFileInfo.getName());
    holder.icon.setImageDrawable(getStatusDrawable(historyFileInfo.getStatus()));
    // Listeners are recreated on every bind, so each captures this bind's position and record
    // rather than those from an earlier use of the row.
    if (!editMode) {
     
      if(historyFileInfo.isStar()){
    	  holder.starButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.star_star));
      }else{
    	  holder.starButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.star_unstar));
      }
      holder.starButton.setOnClickListener(new RecentPlayStarClickListener(this,historyFileInfo,position));
      holder.firstButton.setOnClickListener(new  RecentPlayRemoveClickListener(this,position));
      holder.thirdButton.setOnClickListener(new RecentPlayActionClickListener(this,position));
    } else {
      if (holder.checkBox != null) {
        // Presence of the position key, not its value, decides the check.
        if (checkedStates.containsKey(position)) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      }
    }
    holder.timeText.setText(buildWatchProgressText(historyFileInfo));
    // A playable record gets a remote thumbnail from its md5 and default images; otherwise a local
    // record gets one read from its path. If neither yields an image, the status placeholder
    // stays.
    if(HistoryFileInfo.playable(historyFileInfo)) {
      String url =FileInfo.generateImageUrl(activity,historyFileInfo.getMd5(),historyFileInfo.getDefaultImages());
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
   * The percentage is truncated toward zero: lastPos 1999 of duration 6000 gives 33.31, shown as
   * 看到33%. A zero duration shows 0 instead of dividing by zero.
   */
  private String buildWatchProgressText(PublicCloudPlayHistoriesInfo info) {
    return "看到"+(info.getDuration() == 0?"0":(int)((info.getLastPos()*100.0)/info.getDuration()))+"%";
  }

  /**
   * Does nothing until setSwipeOffset has supplied a target; the row passed in must contain both
   * container ids.
   */
  private void initSwipeOffset(View view) {
    if (!swipeOffsetInitialized && swipeOffset != null) {
      View buttonContainer = view.findViewById(R.id.recent_play_button_container);
      View detailInfoContainer = view.findViewById(R.id.recent_play_detail_info_container);
      ViewTreeObserver.OnGlobalLayoutListener layoutListener = new RecentPlaySwipeOffsetListener(
          this,buttonContainer, detailInfoContainer);
      detailInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      swipeOffsetInitialized = true;
    }
  }

  /**
   * Holds one row's views; selectionMode records which layout they came from. The buttons are set
   * only for swipe rows and the checkbox only for selectable rows.
   */
  public final class FileViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView timeText;

    public Button firstButton;
    public Button starButton;
    public Button  thirdButton;
    public CheckBox checkBox;
    public boolean selectionMode;
  }

}
