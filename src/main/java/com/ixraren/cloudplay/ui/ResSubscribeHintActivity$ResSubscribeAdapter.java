/*
 * Array adapter that shows each site as an icon and a checkbox, and notifies a listener whenever a
 * site's checked flag changes. Changes come from toggleItem on a row click or from the per-row
 * checkbox listener. Both change the site object in place, refresh the list and call the listener.
 */
package com.ixraren.cloudplay.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.old.bean.ResSiteInfo;

class ResSubscribeHintActivity$ResSubscribeAdapter extends ArrayAdapter<ResSiteInfo> {

    private static final String TAG = ResSubscribeHintActivity$ResSubscribeAdapter.class.getSimpleName();

    ResSubscribeHintActivity$OnSiteCheckedListener listener;

    public ResSubscribeHintActivity$ResSubscribeAdapter(Context context) {
        // The framework layout given here is not used for drawing, because getView inflates its
        // own row layout.
        super(context, android.R.layout.simple_list_item_1);
    }

    public void toggleItem(int pos) {
        ResSiteInfo item = getItem(pos);
        // Null entries are skipped, so no change and no callback happen for them.
        if (item != null) {
            item.setChecked(!item.isChecked());
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSiteChecked(item);
            }
        }
    }

    public void setOnSiteCheckedListener(ResSubscribeHintActivity$OnSiteCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResSubscribeHintActivity$ItemHolder tag = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.layout_res_subscribe_item, null);
            tag = new ResSubscribeHintActivity$ItemHolder();
            tag.icon = (ImageView) convertView.findViewById(R.id.res_subscribe_item_iv);
            tag.checkBox = (CheckBox) convertView.findViewById(R.id.res_subscribe_item_check_box);
            convertView.setTag(tag);
        } else {
            tag = (ResSubscribeHintActivity$ItemHolder) convertView.getTag();
        }

        ResSiteInfo item = getItem(position);
        Resources res = getContext().getResources();
        String siteName = getContext().getString(R.string.str_xunbo_name);
        // The icon is chosen by the site's name: the xunbo name gets its icon, and any other name
        // gets the second.
        tag.icon.setImageDrawable(item.getName().equals(siteName) ? res
                .getDrawable(R.drawable.ic_xunbo) : res
                .getDrawable(R.drawable.ic_yyets));
        // The old listener is removed before setChecked, so rebinding a recycled row does not fire
        // the previous row's listener with this row's state.
        tag.checkBox.setOnCheckedChangeListener(null);
        tag.checkBox.setChecked(item.isChecked());
        tag.checkBox
                .setOnCheckedChangeListener(new ResSubscribeHintActivity$ResSubscribeAdapter$1(this, item));

        return convertView;
    }

}
