/*
 * Click listener made for one bound menu row: it keeps the adapter and the row's position and
 * passes a click to the menu's listener with that position.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

/**
 * 菜单item的点击回调
 */
 class CloudPopupMenu$MenuAdapter$1 implements View.OnClickListener {
    final CloudPopupMenu$MenuAdapter adapter;
    final int position;

     CloudPopupMenu$MenuAdapter$1(CloudPopupMenu$MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.menu.onMenuClickedListener.onMenuClicked(adapter.menu, position);
    }
}
