package com.ixraren.cloudplay.transport.download;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

/**
 * Binds a row holder's seven views by id. Each view is required, so a row layout missing any of
 * these ids fails here, and the quoted field name appears in the error. Casts assume the layout
 * declares each id with the matching widget type.
 */
public class DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder>
{
  public void inject(ButterKnife.Finder paramFinder, DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder paramViewHolder, Object paramObject)
  {
    paramViewHolder.image = ((SimpleDraweeView)paramFinder.findRequiredView(paramObject, R.id.download_file_image, "field 'download_file_image'"));
    paramViewHolder.checkBox = ((CheckBox)paramFinder.findRequiredView(paramObject, R.id.cbxSelected, "field 'cbxSelected'"));
    paramViewHolder.fileName = ((TextView)paramFinder.findRequiredView(paramObject, R.id.download_file_name, "field 'download_file_name'"));
    paramViewHolder.control = ((TextView)paramFinder.findRequiredView(paramObject, R.id.download_control, "field 'download_control'"));
    paramViewHolder.progress = ((TextView)paramFinder.findRequiredView(paramObject, R.id.download_progress, "field 'download_progress'"));
    paramViewHolder.rlText = ((RelativeLayout)paramFinder.findRequiredView(paramObject, R.id.rlText, "field 'rlText'"));
    paramViewHolder.rlCheckBox = ((RelativeLayout)paramFinder.findRequiredView(paramObject, R.id.rlCheckBox, "field 'rlCheckBox'"));
  }

  /**
   * Clears every bound view reference on the holder.
   */
  public void reset(DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder paramViewHolder)
  {
    paramViewHolder.image = null;
    paramViewHolder.checkBox = null;
    paramViewHolder.fileName = null;
    paramViewHolder.control = null;
    paramViewHolder.progress = null;
    paramViewHolder.rlText = null;
    paramViewHolder.rlCheckBox = null;
  }
}
