/*
 * List adapter that draws the fragment's downloadInfos as rows and holds the row selection used by
 * edit mode. It reads the fragment's list on every call, so refreshList can swap the list and call
 * notifyDataSetChanged to redraw. checkedStates is written by the per-row checkbox listeners; the
 * fragment reads and clears it. Each row shows the name, played percentage from the database,
 * total size and a thumbnail, with the checkbox icon chosen by the fragment's editMode.
 */
package com.ixraren.cloudplay.v3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.LVideoThumbnailLoad;
import com.ixraren.cloudplay.bean.DownloadInfo;
import com.ixraren.cloudplay.util.UserConfig;

import java.util.HashMap;

/**
 * 下载文件的适配器
 */
class DownLoadFinishFragment$DownLoadFileAdapter extends BaseAdapter {

  final DownLoadFinishFragment fragment;
  /**
   * Only the keys matter: a key present means that row position is checked, and the value is
   * always true.
   */
  HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
  /**
   * One options object for every row: thumbnails are subsampled by powers of two, cached in memory
   * and on disk, and show the empty thumbnail while loading or after failure.
   */
  private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
          .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true)
          .cacheOnDisc(true).showImageOnLoading(R.drawable.ic_video_thumb_empty)
          .showImageOnFail(R.drawable.ic_video_thumb_empty).build();
  private LVideoThumbnailLoad lVideoThumbnailLoad = LVideoThumbnailLoad.getInstance();

  private CloudplayDatabaseHelper databaseHelper = CloudplayApplication.instance.getDatabaseHelper();

  public DownLoadFinishFragment$DownLoadFileAdapter(DownLoadFinishFragment fragment) {
    this.fragment = fragment;
  }

  public HashMap<Integer, Boolean> getCheckedStates() {
    return checkedStates;
  }

  @Override
  public int getCount() {
    return fragment.downloadInfos.size();
  }

  @Override
  public Object getItem(int position) {
    return fragment.downloadInfos.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so they change whenever the list is replaced.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DownloadInfo downloadInfo = fragment.downloadInfos.get(position);

    DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder viewHolder;
    if (convertView != null) {
      viewHolder = (DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder) convertView.getTag();
    } else {

      convertView = LayoutInflater.from(fragment.activity).inflate(
              R.layout.mylist_item, parent, false);
      ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      viewHolder = new DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder(this, convertView);
      // Set only when the row is inflated, because it only needs this row's own checkbox, which
      // stays the same on reuse.
      viewHolder.checkBoxLayout.setOnClickListener(
              new DownLoadFinishFragment$DownLoadFileAdapter$RlCheckBoxOnclickListener(this, viewHolder.checkBox));
      convertView.setTag(viewHolder);
    }
    // bind the check listener to the current position, recycled rows included
    viewHolder.checkBox.setOnCheckedChangeListener(
            new DownLoadFinishFragment$DownLoadFileAdapter$CheckBoxOnCheckChangedListener(this, position));

    viewHolder.nameView.setText(downloadInfo.getName());
    viewHolder.imageView.setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.active_start));

    if (fragment.editMode) {
      viewHolder.checkBox.setButtonDrawable(R.drawable.mylist_send);
    } else {
      viewHolder.checkBox.setButtonDrawable(R.drawable.mylist_play);
    }
    //set checkbox view state.设置checkBox 的状态
    if (checkedStates.containsKey(position)) {
      // The new position listener is already attached, so if this flips a recycled checkbox it
      // writes the same state for this position; a flip to checked also calls enterEditMode.
      viewHolder.checkBox.setChecked(true);
    } else {
      viewHolder.checkBox.setChecked(false);
    }

    if (downloadInfo != null) {
      // The saved play position is looked up by local path and current user name, so progress is
      // kept per user.
      int playedPostion = databaseHelper.getPlayPos(downloadInfo.getLocalPath(), UserConfig.getUserName());
      String playredPrecent;
      // Testing the duration for zero keeps the division below from dividing by zero; a zero
      // position also counts as not played.
      if (playedPostion == 0 || downloadInfo.getChannelDuration() == 0) {
        playredPrecent = fragment.activity.getString(R.string.has_not_play);
      } else {
        // Integer division truncates: position 300 with duration 1200 gives 300*100/1200 = 25,
        // shown as the played text followed by 25%.
        int precent = playedPostion * 100 / downloadInfo.getChannelDuration();
        playredPrecent = fragment.activity.getString(R.string.has_played) + precent + "%";
      }
      viewHolder.progressView.setText(playredPrecent);
      // Turns the total byte count into a readable size string for the activity's locale.
      String totalSoFar = Formatter.formatFileSize(fragment.activity, downloadInfo.getmTotalBytes());
      viewHolder.controlView.setText(totalSoFar);

      String thumbnailPath = downloadInfo.getVideoSolturl();
      if (!TextUtils.isEmpty(thumbnailPath) && (thumbnailPath.toLowerCase().startsWith("/") || thumbnailPath.toLowerCase().startsWith("file:///"))) {
        // Passing a null URI makes the image loader drop any pending load for this reused
        // ImageView, so an earlier remote thumbnail cannot land over the local one.
        ImageLoader.getInstance().displayImage(null, viewHolder.imageView, displayOptions);
        Bitmap bitmap = lVideoThumbnailLoad.getThumbnail(thumbnailPath);
        if (bitmap != null) {
          viewHolder.imageView.setImageBitmap(bitmap);
        }
      } else if (thumbnailPath != null) {
        ImageLoader.getInstance().displayImage(thumbnailPath, viewHolder.imageView, displayOptions);
      }
    }

    return convertView;
  }
}
