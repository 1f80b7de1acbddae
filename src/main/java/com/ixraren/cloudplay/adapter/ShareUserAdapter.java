/*
 * List adapter for the users a share went to, with two display modes chosen by a flag. When the
 * flag is set, every position renders the same centred notice text instead of user data. Otherwise
 * rows are inflated once, their views are cached in a holder kept in the view tag, and the rows
 * are refilled from the SharedUser at each position. Because the two modes produce differently
 * shaped views, recycling accepts only non-TextView rows.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.SharedUser;
import com.ixraren.cloudplay.utils.DateUtil;

import java.util.ArrayList;

public class ShareUserAdapter extends BaseAdapter<SharedUser> {

    /**
     * When true, getView ignores the item data and returns the notice row; it is false by default.
     */
    private boolean notPptvUser;
    
    public ShareUserAdapter(Context context) {
        this(context, null);
    }

    public ShareUserAdapter(Context context, ArrayList<SharedUser> list) {
        super(context, list);
        this.notPptvUser = false;
    }
    /**
     * 设置不是指定用户
     */
    public void setNotPptvUser(boolean notPptvUser) {
        this.notPptvUser = notPptvUser;
    }
    
    public boolean isNotPptvUser() {
		return notPptvUser;
	}
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SharedUser bean = getItem(position);
        if (notPptvUser) {
        	TextView tv = new TextView(context);
        	// The height is a fixed 120 pixels and is not scaled for density.
        	tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
        	tv.setBackgroundColor(Color.WHITE);
        	tv.setGravity(Gravity.CENTER);
        	tv.setText(R.string.not_pptv_user);
        	view = tv;
        } else {
            ViewHolder holder;
            // A notice TextView carries no holder tag, so it is discarded and a fresh row is
            // inflated.
            if (convertView != null && !(convertView instanceof TextView)) {
                holder = (ViewHolder)convertView.getTag();
                view = convertView;
            } else {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.cloud_item_share_user, null);
                holder.icon =(SimpleDraweeView) view.findViewById(R.id.share_user_icon_iv);
                holder.nickName = (TextView) view.findViewById(R.id.share_nick_name_tv);
                holder.userName = (TextView) view.findViewById(R.id.share_user_name_tv);
                holder.createTime = (TextView) view.findViewById(R.id.share_create_time_tv);
                view.setTag(holder);
            }
            
            // With a null item, the row keeps whatever a recycled view last showed.
            if (bean != null) {
                // Without a nickname, the username moves to the main line and the second line is
                // blanked; for example, an empty nickname and the username "abc" give "abc" over
                // an empty line.
                if (TextUtils.isEmpty(bean.getNikeName())) {
                    holder.nickName.setText(bean.getUsername());
                    holder.userName.setText("");
                } else {
                    holder.nickName.setText(bean.getNikeName());
                    holder.userName.setText(bean.getUsername());
                }
                
                // A zero or negative time hides the date view.
                if (bean.getCreateTime() > 0) {
                    holder.createTime.setVisibility(View.VISIBLE);
                    holder.createTime.setText(DateUtil.formatDate(bean.getCreateTime()));
                } else {
                    holder.createTime.setVisibility(View.GONE);
                }
                
                if (!TextUtils.isEmpty(bean.getFacePic())) {
                    holder.icon.setImageURI(Uri.parse(bean.getFacePic()));
                } else {
                    // Clearing with a null URI keeps a recycled row from showing the previous
                    // user's picture.
                    holder.icon.setImageURI((Uri) null);
                }
            }
        }
        return view;
    }
    
    class ViewHolder {
        SimpleDraweeView icon;
        TextView nickName;
        TextView userName;
        TextView createTime;
    }
}
