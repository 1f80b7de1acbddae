/*
 * A two-section list adapter for the follow screen. loadSites in the fragment supplies sectionKeys
 * (the sorted list of group names) and itemsBySection (each group name mapped to its sites). Every
 * section and row lookup first turns the section index into a key through getSectionSizeCached,
 * then indexes into that key's list. Both setters must be called before the list is shown; until
 * then every count is 0 and every item is null.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.ResSiteInfo;
import com.ixraren.cloudplay.widget.AbsSectionedBaseAdapter;

import java.util.List;
import java.util.Map;

class ResSubscribeActivity$FollowSiteAdapter extends AbsSectionedBaseAdapter {
    private Context context;
    private List<String> sectionKeys;
    /**
     * Keyed by the same strings held in sectionKeys; each list keeps the order in which sites were
     * grouped.
     */
    private Map<String, List<ResSiteInfo>> itemsBySection;
    ResSubscribeActivity$FollowSiteAdapter(Context ctx) {
        super();
        context = ctx;
    }
    @Override
    public Object getSectionItem(int section, int position) {
        if (sectionKeys != null && itemsBySection != null) {
            // A section index past the end of sectionKeys gives a null key, which containsKey
            // rejects, so the method returns null.
            final String key = getSectionSizeCached(section);
            if (itemsBySection.containsKey(key)) {
                List<ResSiteInfo> temp = itemsBySection.get(key);
                // A row past the end of that section's list also returns null instead of throwing.
                if (temp.size() > position) {
                    return temp.get(position);
                }
            }
        }
        return null;
    }
    @Override
    public int getCountForSection(int section) {
        if (itemsBySection != null && sectionKeys != null) {
            final String sectionKey = getSectionSizeCached(section);
            // The key must exist in itemsBySection, because the fragment adds a key to sectionKeys
            // only when it first puts a list under that key.
            return itemsBySection.get(sectionKey).size();
        }
        return 0;
    }
    @Override
    public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {
        ImageView thumb;
        TextView title;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_res_subscribe_sub_item, null);
            title = (TextView) convertView.findViewById(R.id.item_description_tv);
            thumb = (ImageView) convertView.findViewById(R.id.item_thumbnail_iv);
        } else {
            title = (TextView) convertView.findViewById(R.id.item_description_tv);
            thumb = (ImageView) convertView.findViewById(R.id.item_thumbnail_iv);
        }
        final ResSiteInfo resSite = (ResSiteInfo) getSectionItem(section, position);
        String name = resSite.getName();
        title.setText(name);
        // The logo is chosen by comparing the display name with R.string.str_xunbo_name; any other
        // name gets the yyest logo.
        Drawable d = context.getResources().getDrawable(name.equals(context.getString(R.string.str_xunbo_name)) ?
                R.drawable.ic_logo_xunbo : R.drawable.ic_logo_yyest);
        thumb.setImageDrawable(d);
        return convertView;
    }
    @Override
    public int getSectionCount() {
        return sectionKeys != null ? sectionKeys.size() :0;
    }
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView headerText;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_simple_group_item, null);
            headerText = (TextView) convertView.findViewById(R.id.group_text);
        } else {
            headerText = (TextView) convertView.findViewById(R.id.group_text);
        }
        headerText.setText(String.format("%s (%s)",
                getSectionSizeCached(section).substring(1), getCountForSection(section)));
        return convertView;
    }
    @Override
    public long getSectionItemId(int section, int position) {
        // Every row reports id 0, so callers must identify rows by section and position.
        return 0;
    }
    public void setSectionKeys(final List<String> keys) {
        sectionKeys = keys;
    }
    public void setItemsBySection(final Map<String, List<ResSiteInfo>> items) {
        itemsBySection = items;
    }
    /**
     * Returns the key at that index, or null when keys are unset, empty or the index is too large.
     */
    public String getSectionSizeCached(final int section) {
        return sectionKeys != null && !sectionKeys.isEmpty() && sectionKeys.size() > section ?
                sectionKeys.get(section) : null;
    }
}
