/*
 * Feeds the left menu's sectioned list: each section is a list of menu items held in a
 * SparseArray, and the section numbers passed in are positions in that array, not keys. Item rows
 * are inflated once and then reused through an ItemHolder tag. Each draw paints the row's
 * background from the item's selected flag. selectItem moves that flag from the last selected item
 * to the tapped one and asks the list to redraw, so the highlight changes only through the items
 * themselves.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;

import java.util.List;

class LeftMenuFragment$LeftListAdapter extends AbsSectionedBaseAdapter {

    private Context context;
    /**
     * Read with valueAt, so with keys 1, 2 and 3, section 0 reads key 1's list.
     */
    private SparseArray<List<LeftMenuFragment$LeftMenuItem>> sections;
    private LeftMenuFragment$LeftMenuItem selectedItem;

    public LeftMenuFragment$LeftListAdapter(Context context) {
        super();
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Object getSectionItem(int section, int position) {
        return null;
    }

    @Override
    public long getSectionItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return sections != null ? sections.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        return sections != null ? sections.valueAt(section).size() : 0;
    }

    @Override
    public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {

        LeftMenuFragment$ItemHolder holder;
        if (convertView == null) {
            holder = new LeftMenuFragment$ItemHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.left_side_list_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.menu_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);

            convertView.setTag(holder);
        } else {
            holder = (LeftMenuFragment$ItemHolder) convertView.getTag();
        }
        LeftMenuFragment$LeftMenuItem item = sections.valueAt(section).get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);

        // Unboxes the Boolean flag. Drawing a selected row also records it, which is how
        // selectItem finds the item to clear.
        if(item.selected){
            selectedItem = item;
            convertView.setBackgroundResource(R.drawable.cmd_list_selected_same);
        } else {
            convertView.setBackgroundResource(R.drawable.cmd_list_selectable_background);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.left_home_list_section, null);
        }
        // The first header gets no background; resource 0 clears any background left on a recycled
        // view.
        if(section == 0){
            convertView.findViewById(R.id.section_header_layout).setBackgroundResource(0);
        } else {
            convertView.findViewById(R.id.section_header_layout).setBackgroundResource(R.drawable.cmd_list_selectable_background_default);
        }

        return convertView;
    }

    /**
     * Tapping the current item keeps it selected: its flag is cleared first, so the toggle below
     * sets it back to true.
     */
    public void selectItem(int section, int position){
        if (selectedItem != null)
            selectedItem.selected = false;
        selectedItem = sections.valueAt(section).get(position);
        boolean filter = selectedItem.selected;
        selectedItem.setSelected(!filter);
        notifyDataSetChanged();
    }

    public void setSections(SparseArray<List<LeftMenuFragment$LeftMenuItem>> sections) {
        this.sections = sections;
    }
}
