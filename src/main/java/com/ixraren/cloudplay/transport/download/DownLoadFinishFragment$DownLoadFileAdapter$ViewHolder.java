/*
 * Caches one list row's child views so a recycled row is refilled without looking its views up
 * again. The constructor keeps the owning adapter and binds the views through the generated
 * injector.
 */
package com.ixraren.cloudplay.transport.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

class DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder
{

    SimpleDraweeView image;

    CheckBox checkBox;

    TextView fileName;

    TextView control;

    TextView progress;

    RelativeLayout rlText;

    RelativeLayout rlCheckBox;

    final DownLoadFinishFragment$DownLoadFileAdapter adapter;

    public DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder(DownLoadFinishFragment$DownLoadFileAdapter adapter, View view)
    {
        this.adapter = adapter;
        // Must run in the constructor, before getView reads any field.
        ButterKnife.inject(this, view);
    }
}
