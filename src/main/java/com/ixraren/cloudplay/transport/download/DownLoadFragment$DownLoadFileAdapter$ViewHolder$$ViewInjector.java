/*
 * Binds nine child views of one download row into a ViewHolder's fields by resource id, and nulls
 * them again in reset. The holder's constructor starts inject with the inflated row as source, so
 * each field is set before getView first reads it.
 */
package com.ixraren.cloudplay.transport.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

public class DownLoadFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<DownLoadFragment$DownLoadFileAdapter$ViewHolder> {

  /**
   * Every lookup is required, so a row layout lacking any of these ids fails when the holder is
   * built rather than later in getView; each cast must match the widget type in the row layout.
   */
  public void inject(ButterKnife.Finder finder, final DownLoadFragment$DownLoadFileAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_file_image, "field 'download_file_image'");
    target.fileImage = (SimpleDraweeView)view;
    view = finder.findRequiredView(source, R.id.downloading_status_image, "field 'downloading_status_image'");
    target.statusImage = (ImageView)view;
    view = finder.findRequiredView(source, R.id.cbxSelected, "field 'cbxSelected'");
    target.checkBox = (CheckBox)view;
    view = finder.findRequiredView(source, R.id.download_file_name, "field 'download_file_name'");
    target.fileName = (TextView)view;
    view = finder.findRequiredView(source, R.id.download_control, "field 'download_control'");
    target.controlText = (TextView)view;
    view = finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
    target.progressText = (TextView)view;
    view = finder.findRequiredView(source, R.id.download_progress_bar, "field 'download_progress_bar'");
    target.progressBar = (ProgressBar)view;
    view = finder.findRequiredView(source, R.id.rlText, "field 'rlText'");
    target.textLayout = (RelativeLayout)view;
    // getView gives this layout a click listener that toggles checkBox, so a tap on it changes the
    // row's selection.
    view = finder.findRequiredView(source, R.id.rlCheckBox, "field 'rlCheckBox'");
    target.checkBoxLayout = (RelativeLayout)view;
  }

  public void reset(DownLoadFragment$DownLoadFileAdapter$ViewHolder target) {
    target.fileImage = null;
    target.statusImage = null;
    target.checkBox = null;
    target.fileName = null;
    target.controlText = null;
    target.progressText = null;
    target.progressBar = null;
    target.textLayout = null;
    target.checkBoxLayout = null;
  }

}
