/*
 * Fills one finished-download row holder with its thumbnail, checkbox, name, size and progress
 * text views and two layouts, each looked up by id in the row view. The reset method nulls the
 * same seven fields.
 */
package com.ixraren.cloudplay.transport.download;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

public class DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder>
{
  /**
   * source is the inflated row view that ButterKnife.inject passes in. A lookup fails with the
   * quoted field name when the row layout lacks that id, so a missing id shows up when the row is
   * first created.
   */
  public void inject(ButterKnife.Finder finder, DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder target, Object source)
  {
    target.image = ((SimpleDraweeView)finder.findRequiredView(source, R.id.download_file_image, "field 'download_file_image'"));
    target.checkBox = ((CheckBox)finder.findRequiredView(source, R.id.cbxSelected, "field 'cbxSelected'"));
    target.fileName = ((TextView)finder.findRequiredView(source, R.id.download_file_name, "field 'download_file_name'"));
    // control shows the formatted file size and progress shows the watched percentage, as set by
    // the adapter's getView.
    target.control = ((TextView)finder.findRequiredView(source, R.id.download_control, "field 'download_control'"));
    target.progress = ((TextView)finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'"));
    target.rlText = ((RelativeLayout)finder.findRequiredView(source, R.id.rlText, "field 'rlText'"));
    target.rlCheckBox = ((RelativeLayout)finder.findRequiredView(source, R.id.rlCheckBox, "field 'rlCheckBox'"));
  }

  public void reset(DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder target)
  {
    target.image = null;
    target.checkBox = null;
    target.fileName = null;
    target.control = null;
    target.progress = null;
    target.rlText = null;
    target.rlCheckBox = null;
  }
}
