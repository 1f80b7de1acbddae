/*
 * Fills an upload row's holder from one inflated row view, finding each view by id and casting it
 * to the type of its field; reset nulls the same fields. inject must run on a row view before the
 * holder's fields are read.
 */
package com.ixraren.cloudplay.transport.upload;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

/**
 * Binds the @InjectView fields of an upload row's ViewHolder (what ButterKnife's processor would
 * generate).
 */
public class UpLoadFragment$UpLoadFileAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<UpLoadFragment.UpLoadFileAdapter.ViewHolder> {

  public void inject(ButterKnife.Finder finder, final UpLoadFragment.UpLoadFileAdapter.ViewHolder target, Object source) {
    // Every lookup is required, so a row layout lacking any of these ids fails here, naming the
    // field, rather than leaving a null field to fail later.
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.cbxSelected, "field 'checkBox'");
    target.fileImage = (ImageView) finder.findRequiredView(source, R.id.download_file_image, "field 'fileImage'");
    target.statusImage = (ImageView) finder.findRequiredView(source, R.id.downloading_status_image, "field 'statusImage'");
    target.nameText = (TextView) finder.findRequiredView(source, R.id.download_file_name, "field 'nameText'");
    target.controlText = (TextView) finder.findRequiredView(source, R.id.download_control, "field 'controlText'");
    target.progressText = (TextView) finder.findRequiredView(source, R.id.download_progress, "field 'progressText'");
    // Each cast must match the widget at that id in the row layout; any other widget type throws
    // ClassCastException during inject.
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.download_progress_bar, "field 'progressBar'");
    target.textLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlText, "field 'textLayout'");
    target.checkBoxLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlCheckBox, "field 'checkBoxLayout'");
    target.stateLayout = (FrameLayout) finder.findRequiredView(source, R.id.flUpLoadState, "field 'stateLayout'");
  }

  public void reset(UpLoadFragment.UpLoadFileAdapter.ViewHolder target) {
    // reset clears exactly the fields that inject sets; a field added to inject needs a matching
    // line here.
    target.checkBox = null;
    target.fileImage = null;
    target.statusImage = null;
    target.nameText = null;
    target.controlText = null;
    target.progressText = null;
    target.progressBar = null;
    target.textLayout = null;
    target.checkBoxLayout = null;
    target.stateLayout = null;
  }
}
