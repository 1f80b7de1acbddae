/*
 * Array adapter for the first-time subscribe list, where each row shows a site icon and a
 * checkbox. A row click goes through toggleItem and a checkbox tap goes through the per-row
 * listener. Both flip the site's checked flag, refresh the list and report the site to
 * checkListener, which the fragment uses to save the site and update its footer.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.ResSiteInfo;

    class ResSubscribeHintActivity$ResSubscribeAdapter extends ArrayAdapter<ResSiteInfo> {
        private static final String TAG = ResSubscribeHintActivity$ResSubscribeAdapter.class.getSimpleName();
        /**
         * Package-visible so the per-row checkbox listener can call it; it may stay null.
         */
        ResSubscribeHintActivity$OnSiteCheckedListener checkListener;

        public ResSubscribeHintActivity$ResSubscribeAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        public void toggleItem(int position) {
            // Out-of-range positions are ignored, including -1, which the list passes as the id
            // for header and footer clicks.
            if (position >= 0 && position < getCount()) {
                ResSiteInfo info = getItem(position);
                if (info != null) {
                    info.setChecked(!info.isChecked());
                    notifyDataSetChanged();
                    if (checkListener != null) {
                        checkListener.onSiteChecked(info);
                    }
                }
            }
        }

        public void setOnSiteCheckedListener(ResSubscribeHintActivity$OnSiteCheckedListener listener) {
            checkListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResSubscribeHintActivity$ItemHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; recycled rows reuse
                // the holder stored in their tag.
                convertView = View.inflate(getContext(), R.layout.layout_res_subscribe_item, null);
                holder = new ResSubscribeHintActivity$ItemHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.res_subscribe_item_iv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.res_subscribe_item_check_box);
                convertView.setTag(holder);
            } else {
                holder = (ResSubscribeHintActivity$ItemHolder) convertView.getTag();
            }

            ResSiteInfo info = getItem(position);
            // The icon is chosen by comparing the site name with R.string.str_xunbo_name; every
            // other name gets the yyets icon.
            Drawable d = getContext().getResources().getDrawable(
                    info.getName().equals(getContext().getString(R.string.str_xunbo_name)) ?
                    R.drawable.ic_xunbo : R.drawable.ic_yyets);
            holder.thumbnail.setImageDrawable(d);
            // The old listener is removed first so that setChecked on a recycled row does not fire
            // the previous site's listener and save the wrong site.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(info.isChecked());
            // The new listener is bound to this row's site object.
            holder.checkBox.setOnCheckedChangeListener(new ResSubscribeHintActivity$ResSubscribeAdapter$1(this, info));
            return convertView;
        }
    }
