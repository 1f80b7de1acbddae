/*
 * Caches the views of one download row so getView can rebind a recycled row without looking them
 * up again; the holder is stored as the row view's tag.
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

class DownLoadFragment$DownLoadFileAdapter$ViewHolder {
    SimpleDraweeView fileImage;

    ImageView statusImage;

    CheckBox checkBox;

    TextView fileName;

    TextView controlText;

    TextView progressText;

    ProgressBar progressBar;

    RelativeLayout textLayout;

    RelativeLayout checkBoxLayout;

    final DownLoadFragment$DownLoadFileAdapter adapter;

    public DownLoadFragment$DownLoadFileAdapter$ViewHolder(DownLoadFragment$DownLoadFileAdapter adapter, View view) {
        this.adapter = adapter;
        // Fills every view field from the row through its ViewInjector, before getView stores or
        // reads the holder.
        ButterKnife.inject(this, view);
    }

}
