/*
 * Supplies the rows of the upload list from the fragment's uploadHistoryList, drawing name,
 * thumbnail, byte progress and a state icon, text and colour for each entry. Selection lives in
 * checkedItems, keyed by list position: the row checkbox listeners write it, and getView reads it
 * back onto recycled rows.
 */
package com.ixraren.cloudplay.v3;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.cloudplay.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixraren.cloudplay.asynctask.LVideoThumbnailLoad;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;

import java.util.HashMap;

/**
 * 上传列表适配器
 */
class UpLoadFragment$UpLoadFileAdapter extends BaseAdapter {
  final UpLoadFragment fragment;
  /**
   * Only key presence matters; values are always true. Keys are positions in the fragment's
   * current list, not item ids, so the fragment re-maps them on every reload.
   */
  HashMap<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();

  private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
      .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true)
      .cacheOnDisc(true).showImageOnLoading(R.drawable.file_thumbnail_default).showImageOnFail(R.drawable.file_thumbnail_default).build();
  private LVideoThumbnailLoad thumbnailLoader = LVideoThumbnailLoad.getInstance();

  public UpLoadFragment$UpLoadFileAdapter(UpLoadFragment fragment) {
    this.fragment = fragment;
  }

  public HashMap<Integer, Boolean> getCheckedItems() {
    return checkedItems;
  }

  @Override
  public int getCount() {
    return fragment.uploadHistoryList.size();
  }

  @Override
  public Object getItem(int position) {
    return fragment.uploadHistoryList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    UploadHistoryInfo info = fragment.uploadHistoryList.get(position);

    UpLoadFragment$UpLoadFileAdapter$ViewHolder holder;
    if (convertView != null) {
      holder = (UpLoadFragment$UpLoadFileAdapter$ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_upload_file, parent, false);
      ViewGroup viewGroup = (ViewGroup) convertView;
      // Blocking focus for descendants stops the checkbox from taking focus from the row, so taps
      // on the rest of the row still reach the ListView item click listener.
      viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

      holder = new UpLoadFragment$UpLoadFileAdapter$ViewHolder(this, convertView);
      // The area listener holds only the checkbox, not a position, so it is set once per inflated
      // row and stays valid after recycling.
      holder.checkBoxLayout.setOnClickListener(new UpLoadFragment$UpLoadFileAdapter$RlCheckBoxOnclickListener(this, holder.checkBox));
      convertView.setTag(holder);
    }
    // recycled rows must report the position they show now
    holder.checkBox.setOnCheckedChangeListener(new UpLoadFragment$UpLoadFileAdapter$CheckBoxOnCheckChangedListener(this, position));

    holder.fileNameView.setText(info.name);
    holder.thumbnailView.setImageBitmap(thumbnailLoader.getThumbnail(info.localPath));

    int progress = info.progress;
    // info.size is a numeric string in bytes. For example, size "2000" at progress 25 gives 2000 *
    // 0.25 = 500 bytes done, shown as the formatted 500 over the formatted 2000. A non-numeric
    // size throws when parsed.
    long completedSize = (long)(Double.valueOf(info.size) * (progress / 100.0));
    holder.progressBar.setProgress(progress);
    holder.progressTextView.setText(Formatter.formatFileSize(fragment.activity, completedSize) + "/"
        + Formatter.formatFileSize(fragment.activity, Long.valueOf(info.size)));
    holder.statusIcon.setImageResource(getStateIcon(info.state));
    holder.controlView.setText(getStateText(info.state));
    holder.controlView.setTextColor(fragment.activity.getResources().getColor(getStateColor(info.state)));

    // State 4 takes the default branch of each helper below, and its row hides the state area.
    holder.uploadStateLayout.setVisibility(info.state == 4 ? View.GONE : View.VISIBLE);

    if (fragment.editMode) {
      holder.checkBox.setButtonDrawable(R.drawable.select_transport_checkbox_edit);
    } else {
      holder.checkBox.setButtonDrawable(R.drawable.select_transport_checkbox);
    }

    // checkbox
    if (checkedItems.containsKey(position)) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }

    return convertView;
  }

  /**
   * States 0 to 3 map to the pause, uploading, wait and error icons; any other value, including 4,
   * gets the default icon.
   */
  private int getStateIcon(int state) {
    switch (state) {
      case 0:
        return R.drawable.tableviewcell_btn_pause;
      case 1:
        return R.drawable.tableviewcell_btn_uploading;
      case 2:
        return R.drawable.tableviewcell_btn_wait;
      case 3:
        return R.drawable.tableviewcell_btn_wrong;
      default:
        return R.drawable.controlbar_btn_downloading;
    }
  }

  private int getStateText(int state) {
    switch (state) {
      case 0:
        return R.string.upload_status_pause;
      case 1:
        return R.string.upload_status_uploading;
      case 2:
        return R.string.upload_status_wait;
      case 3:
        return R.string.upload_status_fail;
      default:
        return R.string.upload_status_success;
    }
  }

  /**
   * Only state 3 is drawn in red.
   */
  private int getStateColor(int state) {
    switch (state) {
      case 3:
        return R.color.red;
      default:
        return R.color.color_task_un_completed_gray;
    }
  }
}
