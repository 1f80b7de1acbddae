/*
 * Fills a list row ViewHolder's ten view fields by id from one inflated row view, and clears them
 * again in reset; it is reached through ButterKnife.inject in the ViewHolder constructor.
 */
package com.ixraren.cloudplay.v3;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class UpLoadFragment$UpLoadFileAdapter$ViewHolder$$ViewInjector {
  /**
   * source is the row view given to the ViewHolder constructor. Every id is looked up as a
   * required view, so a row layout missing any of these ids fails inside that constructor rather
   * than later when a field is used.
   */
  public static void inject(ButterKnife.Finder finder, UpLoadFragment$UpLoadFileAdapter$ViewHolder target, Object source) {
    target.thumbnailView = (ImageView) finder.findRequiredView(source, R.id.download_file_image, "field 'download_file_image'");
    target.statusIcon = (ImageView) finder.findRequiredView(source, R.id.downloading_status_image, "field 'downloading_status_image'");
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.cbxSelected, "field 'cbxSelected'");
    target.fileNameView = (TextView) finder.findRequiredView(source, R.id.download_file_name, "field 'download_file_name'");
    target.controlView = (TextView) finder.findRequiredView(source, R.id.download_control, "field 'download_control'");
    target.progressTextView = (TextView) finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.download_progress_bar, "field 'download_progress_bar'");
    target.textLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlText, "field 'rlText'");
    target.checkBoxLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlCheckBox, "field 'rlCheckBox'");
    target.uploadStateLayout = (FrameLayout) finder.findRequiredView(source, R.id.flUpLoadState, "field 'flUpLoadState'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views; the holder object and its
   * adapter reference are left as they are.
   */
  public static void reset(UpLoadFragment$UpLoadFileAdapter$ViewHolder target) {
    target.thumbnailView = null;
    target.statusIcon = null;
    target.checkBox = null;
    target.fileNameView = null;
    target.controlView = null;
    target.progressTextView = null;
    target.progressBar = null;
    target.textLayout = null;
    target.checkBoxLayout = null;
    target.uploadStateLayout = null;
  }
}
