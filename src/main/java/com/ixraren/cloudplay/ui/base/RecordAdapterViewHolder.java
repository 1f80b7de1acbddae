/*
 * Holds one list row's views so the adapter can bind a recycled row without looking the views up
 * again.
 */
package com.ixraren.cloudplay.ui.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

class RecordAdapterViewHolder {

    SimpleDraweeView thumbnail;
    TextView lastUpdateLabel;
    TextView fileName;
    View shareView;
    View deleteView;
    final RecordListFragment.RecordAdapter mAdapter;

    RecordAdapterViewHolder(RecordListFragment.RecordAdapter adapter, View itemView) {
        this.mAdapter = adapter;
        // ButterKnife fills the view fields through RecordAdapterViewHolder$$ViewInjector.
        ButterKnife.inject(this, itemView);
    }

}
