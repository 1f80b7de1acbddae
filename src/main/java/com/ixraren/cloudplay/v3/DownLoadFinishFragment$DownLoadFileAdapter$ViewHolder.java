/*
 * Holds the views of one download row so getView can reuse them from a recycled row's tag instead
 * of searching the row again.
 */
package com.ixraren.cloudplay.v3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

class DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder {
  ImageView imageView;
  CheckBox checkBox;
  TextView nameView;
  TextView controlView;
  TextView progressView;
  RelativeLayout textLayout;
  RelativeLayout checkBoxLayout;
  final DownLoadFinishFragment$DownLoadFileAdapter outerAdapter;

  public DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder(DownLoadFinishFragment$DownLoadFileAdapter downLoadFileAdapter, View view) {
    outerAdapter = downLoadFileAdapter;
    // ButterKnife.inject finds the matching view injector and fills the fields above from the row
    // view.
    ButterKnife.inject(this, view);
  }
}
