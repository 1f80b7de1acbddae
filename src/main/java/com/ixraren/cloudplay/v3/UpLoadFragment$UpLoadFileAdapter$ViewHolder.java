/*
 * Caches one list row's child views so getView can reuse a recycled row without looking its views
 * up again; the constructor fills every view field through ButterKnife from the row passed in.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

class UpLoadFragment$UpLoadFileAdapter$ViewHolder {
  ImageView thumbnailView;
  ImageView statusIcon;
  CheckBox checkBox;
  TextView fileNameView;
  TextView controlView;
  TextView progressTextView;
  ProgressBar progressBar;
  RelativeLayout textLayout;
  RelativeLayout checkBoxLayout;
  FrameLayout uploadStateLayout;
  final UpLoadFragment$UpLoadFileAdapter adapter;

  public UpLoadFragment$UpLoadFileAdapter$ViewHolder(UpLoadFragment$UpLoadFileAdapter adapter, View view) {
    this.adapter = adapter;
    ButterKnife.inject(this, view);
  }
}
