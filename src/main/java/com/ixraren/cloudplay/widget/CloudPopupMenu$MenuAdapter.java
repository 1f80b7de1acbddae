/*
 * Adapter behind the popup's RecyclerView. It reads items, textColor, showIcon and the click
 * listener straight from the owning CloudPopupMenu each time it binds a row, so changes to those
 * fields appear after notifyDataSetChanged. onCreateViewHolder inflates the row through
 * createMenuViewHolder, and onBindViewHolder casts the holder and hands it to bindItem.
 */
package com.ixraren.cloudplay.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.cloudplay.R;

/**
 * 菜单列表的Adapter
 */
class CloudPopupMenu$MenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    final CloudPopupMenu menu;

    CloudPopupMenu$MenuAdapter(CloudPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getItemCount() {
        // The row count follows the menu's list, so the list must not be null when the
        // RecyclerView lays out.
        return menu.items.size();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CloudPopupMenu$MenuAdapter$MenuViewHolder h = createMenuViewHolder(parent, viewType);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createMenuViewHolder.
        CloudPopupMenu$MenuAdapter$MenuViewHolder h = (CloudPopupMenu$MenuAdapter$MenuViewHolder) holder;
        bindItem(h, position);
    }

    public void bindItem(final CloudPopupMenu$MenuAdapter$MenuViewHolder holder, final int position) {
        CloudPopupMenu$PopupMenuItem menuItem = menu.items.get(position);
        // When textColor equals Color.WHITE, no color is set and the row keeps the color its
        // layout gives it.
        if (menu.textColor != Color.WHITE) {
            holder.textView.setTextColor(menu.textColor);
        }
        holder.textView.setText(menuItem.getText());
        if (menu.showIcon) {
            holder.iconView.setImageResource(menuItem.getIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        if (menu.onMenuClickedListener != null) {
            // A new listener is made on each bind and keeps the position at bind time; no listener
            // is attached while the menu's listener is null.
            holder.menuLayout.setOnClickListener(new CloudPopupMenu$MenuAdapter$1(this, position));
        }
    }

    public CloudPopupMenu$MenuAdapter$MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the RecyclerView's layout
        // params, and leaves adding the view to the RecyclerView.
        View v = LayoutInflater.from(menu.activity).inflate(R.layout.layout_popup_menu_item, parent, false);
        CloudPopupMenu$MenuAdapter$MenuViewHolder h = new CloudPopupMenu$MenuAdapter$MenuViewHolder(this, v);
        return h;
    }
}
