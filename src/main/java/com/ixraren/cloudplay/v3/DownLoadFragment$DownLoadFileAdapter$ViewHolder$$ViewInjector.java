package com.ixraren.cloudplay.v3;

public class DownLoadFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector {
  /**
   * Every row view must contain all nine ids, or binding throws. ViewHolder's constructor calls
   * this through ButterKnife.inject.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.ixraren.cloudplay.v3.DownLoadFragment.DownLoadFileAdapter.ViewHolder target, Object source) {
    target.downloadFileImage = (android.widget.ImageView) finder.findRequiredView(source, 2131427567, "field 'download_file_image'");
    target.downloadingStatusImage = (android.widget.ImageView) finder.findRequiredView(source, 2131427568, "field 'downloading_status_image'");
    target.cbxSelected = (android.widget.CheckBox) finder.findRequiredView(source, 2131427726, "field 'cbxSelected'");
    target.downloadFileName = (android.widget.TextView) finder.findRequiredView(source, 2131427570, "field 'download_file_name'");
    target.downloadControl = (android.widget.TextView) finder.findRequiredView(source, 2131427571, "field 'download_control'");
    target.downloadProgress = (android.widget.TextView) finder.findRequiredView(source, 2131427572, "field 'download_progress'");
    target.downloadProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, 2131427573, "field 'download_progress_bar'");
    target.rlText = (android.widget.RelativeLayout) finder.findRequiredView(source, 2131427727, "field 'rlText'");
    target.rlCheckBox = (android.widget.RelativeLayout) finder.findRequiredView(source, 2131427725, "field 'rlCheckBox'");
  }

  /**
   * Nulls the holder's view fields. The row view and its tag are left as they are.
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
