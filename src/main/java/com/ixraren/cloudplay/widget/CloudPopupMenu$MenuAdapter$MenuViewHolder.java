/*
 * Holds the views of one inflated menu row, found once in the constructor, so that bindItem can
 * fill the text, icon and click target without searching the row again.
 */
package com.ixraren.cloudplay.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

/**
 * 实现ViewHolder
 */
class CloudPopupMenu$MenuAdapter$MenuViewHolder extends RecyclerView.ViewHolder {
    final CloudPopupMenu$MenuAdapter adapter;
    View menuLayout;
    TextView textView;
    ImageView iconView;

    public CloudPopupMenu$MenuAdapter$MenuViewHolder(CloudPopupMenu$MenuAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // menuLayout is the view that bindItem gives the click listener, so it defines the
        // tappable area of the row.
        menuLayout = itemView.findViewById(R.id.menu_layout);
        textView = (TextView) itemView.findViewById(R.id.text);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
    }
}
