/*
 * Sectioned list adapter that shows resource sites grouped under section keys, with one header row
 * per section and one item row per site. The sections list gives the order and the titles, and the
 * map holds each section's sites under the same strings. Both are set from outside after
 * construction and stay null until then, so counts are zero and items are null. Item rows show the
 * site name and choose one of two logos by comparing that name with a string resource.
 */
package com.ixraren.cloudplay.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.ResSiteInfo;
import com.ixraren.cloudplay.ui.customview.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

class ResSubscribeActivity$FollowSiteAdapter extends SectionedBaseAdapter {
    /**
     * Ordered section keys; a section index from the list view is a position in this list, and
     * getSectionTitle turns it into the map key.
     */
    private List<String> sections;
    private Context context;
    /**
     * Sites per section, keyed by the same strings held in sections; a count lookup needs the
     * title to be present as a key here.
     */
    private Map<String, List<ResSiteInfo>> itemsBySection;

    ResSubscribeActivity$FollowSiteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        TextView textView;
        ImageView reserved;
        // Rows are inflated only when nothing is recycled; otherwise the recycled row is reused
        // and its two views are looked up again, since no holder is cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_res_subscribe_sub_item, null);
            textView = (TextView) convertView.findViewById(R.id.item_description_tv);
            reserved = (ImageView) convertView.findViewById(R.id.item_thumbnail_iv);
        } else {
            textView = (TextView) convertView.findViewById(R.id.item_description_tv);
            reserved = (ImageView) convertView.findViewById(R.id.item_thumbnail_iv);
        }
        ResSiteInfo item = (ResSiteInfo) getItem(section, position);
        String realName = item.getName();
        textView.setText(realName);
        Resources res = context.getResources();
        // A name equal to the xunbo name string gets that logo, and any other name falls back to
        // the second logo.
        if (realName.equals(context.getString(R.string.str_xunbo_name))) {
            reserved.setImageDrawable(res.getDrawable(R.drawable.ic_logo_xunbo));
        } else {
            reserved.setImageDrawable(res.getDrawable(R.drawable.ic_logo_yyest));
        }
        return convertView;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0, so callers must go by section and position rather than id.
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Zero sections until setSections is given a list, which keeps the list empty before data
        // arrives.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        if (itemsBySection == null || sections == null) {
            return 0;
        }
        // The index is turned into its key, and the size of the list stored under that key is the
        // count.
        String sectionKey = getSectionTitle(section);
        return itemsBySection.get(sectionKey).size();
    }

    @Override
    public Object getItem(int section, int position) {
        Object object = null;
        if (sections == null || itemsBySection == null) {
            return object;
        }
        String sectionKey = getSectionTitle(section);
        // Returns null for a key that is not in the map or for a position at or past the end, e.g.
        // a list of 2 with position 2 gives null.
        if (itemsBySection.containsKey(sectionKey)) {
            List<?> items = itemsBySection.get(sectionKey);
            object = items.size() <= position ? null : items.get(position);
        }
        return object;

    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // The header reads as the key without its first character plus the count, e.g. key
        // "Xsites" with 3 items shows "sites (3)".
        TextView textView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_simple_group_item, null);
            textView = (TextView) convertView.findViewById(R.id.group_text);
        } else {
            textView = (TextView) convertView.findViewById(R.id.group_text);
        }
        // The section key carries a one-character sort prefix that is not shown.
        textView.setText(String.format("%s (%s)",
                getSectionTitle(section).substring(1), getCountForSection(section)));
        return convertView;
    }

    public String getSectionTitle(int section) {
        String title = null;
        if (sections != null) {
            // Null for any index at or past the end and when no list is set, which the count and
            // item lookups then act on.
            if (!sections.isEmpty() && (sections.size() > section)) {
                title = sections.get(section);
            }
        }
        return title;
    }

    public void setSections(List<String> sections) {
        // The list is kept by reference, so a caller's later changes to it show through on the
        // next redraw.
        this.sections = sections;
    }

    public void setItemsBySection(Map<String, List<ResSiteInfo>> itemsBySection) {
        this.itemsBySection = itemsBySection;
    }
}
