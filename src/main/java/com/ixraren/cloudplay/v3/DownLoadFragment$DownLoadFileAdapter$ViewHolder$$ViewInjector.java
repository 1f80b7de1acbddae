/*
 * Binds the views of one download-list row into a DownLoadFileAdapter.ViewHolder and clears them
 * again. ButterKnife.inject in the ViewHolder constructor reaches inject, which looks up each
 * required id within the inflated row, so a row layout lacking any of them fails when the holder
 * is created. reset sets every held field back to null.
 */
package com.ixraren.cloudplay.v3;

import com.ixraren.cloudplay.R;

public class DownLoadFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector {
  /**
   * Lookups search only within the given row source, so each holder refers to its own row's views.
   * The quoted names appear only in the missing-view error.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.ixraren.cloudplay.v3.DownLoadFragment.DownLoadFileAdapter.ViewHolder target, Object source) {
    target.downloadFileImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.download_file_image, "field 'download_file_image'");
    target.downloadingStatusImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.downloading_status_image, "field 'downloading_status_image'");
    target.cbxSelected = (android.widget.CheckBox) finder.findRequiredView(source, R.id.cbxSelected, "field 'cbxSelected'");
    target.downloadFileName = (android.widget.TextView) finder.findRequiredView(source, R.id.download_file_name, "field 'download_file_name'");
    target.downloadControl = (android.widget.TextView) finder.findRequiredView(source, R.id.download_control, "field 'download_control'");
    target.downloadProgress = (android.widget.TextView) finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
    target.downloadProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.download_progress_bar, "field 'download_progress_bar'");
    target.rlText = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rlText, "field 'rlText'");
    target.rlCheckBox = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.rlCheckBox, "field 'rlCheckBox'");
  }

  /**
   * Nulls all nine view fields, the same set that inject assigned.
   */
  public static void reset(com.ixraren.cloudplay.v3.DownLoadFragment.DownLoadFileAdapter.ViewHolder target) {
    target.downloadFileImage = null;
    target.downloadingStatusImage = null;
    target.cbxSelected = null;
    target.downloadFileName = null;
    target.downloadControl = null;
    target.downloadProgress = null;
    target.downloadProgressBar = null;
    target.rlText = null;
    target.rlCheckBox = null;
  }
}
