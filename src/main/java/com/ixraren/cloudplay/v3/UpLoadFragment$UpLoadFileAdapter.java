package com.ixraren.cloudplay.v3;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
   * The keys are list positions and the value is always true. Whether a key is present is what
   * marks a row as checked.
   */
  HashMap<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();

  private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
      .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true)
      .cacheOnDisc(true).showImageOnLoading(2130837627).showImageOnFail(2130837627).build();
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
    // The id is the position, matching the keys in checkedItems.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    UploadHistoryInfo info = fragment.uploadHistoryList.get(position);

    UpLoadFragment$UpLoadFileAdapter$ViewHolder holder;
    if (convertView != null) {
      holder = (UpLoadFragment$UpLoadFileAdapter$ViewHolder) convertView.getTag();
    } else {
      convertView = LayoutInflater.from(fragment.activity).inflate(2130903128, parent, false);
      ViewGroup viewGroup = (ViewGroup) convertView;
      // Blocking focus on child views keeps the whole row clickable for the ListView's item click
      // listener, even though it holds a checkbox.
      viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

      holder = new UpLoadFragment$UpLoadFileAdapter$ViewHolder(this, convertView);
      // Bound once per inflated row, because it only toggles this holder's checkbox, which does
      // not change with position.
      holder.checkBoxLayout.setOnClickListener(new UpLoadFragment$UpLoadFileAdapter$RlCheckBoxOnclickListener(this, holder.checkBox));
      convertView.setTag(holder);
    }
    // recycled rows must report the position they show now
    holder.checkBox.setOnCheckedChangeListener(new UpLoadFragment$UpLoadFileAdapter$CheckBoxOnCheckChangedListener(this, position));

    holder.fileNameView.setText(info.name);
    holder.thumbnailView.setImageBitmap(thumbnailLoader.getThumbnail(info.localPath));

    int progress = info.progress;
    // For example, size "10485760" at progress 50 shows 5242880 bytes as completed.
    long completedSize = (long)(Double.valueOf(info.size) * (progress / 100.0));
    holder.progressBar.setProgress(progress);
    holder.progressTextView.setText(Formatter.formatFileSize(fragment.activity, completedSize) + "/"
        + Formatter.formatFileSize(fragment.activity, Long.valueOf(info.size)));
    holder.statusIcon.setImageResource(getStateIcon(info.state));
    holder.controlView.setText(getStateText(info.state));
    holder.controlView.setTextColor(fragment.activity.getResources().getColor(getStateColor(info.state)));

    // Finished rows (state 4) hide the upload state area.
    holder.uploadStateLayout.setVisibility(info.state == 4 ? View.GONE : View.VISIBLE);

    if (fragment.editMode) {
      holder.checkBox.setButtonDrawable(2130837822);
    } else {
      holder.checkBox.setButtonDrawable(2130837823);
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
   * States 0 to 3 each have their own icon; any other state, including 4, gets the default. The
   * text lookup below follows the same rule.
   */
  private int getStateIcon(int state) {
    switch (state) {
      case 0:
        return 2130837904;
      case 1:
        return 2130837905;
      case 2:
        return 2130837906;
      case 3:
        return 2130837907;
      default:
        return 2130837624;
    }
  }

  private int getStateText(int state) {
    switch (state) {
      case 0:
        return 2131558896;
      case 1:
        return 2131558898;
      case 2:
        return 2131558899;
      case 3:
        return 2131558895;
      default:
        return 2131558897;
    }
  }

  private int getStateColor(int state) {
    switch (state) {
      case 3:
        return 2131296349;
      default:
        return 2131296367;
    }
  }
}
