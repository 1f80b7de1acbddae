/*
 * Binds each row of the list dialog to one ListDialogItem, showing its icon resource and name.
 * Rows are recycled: a holder with the row's two child views is stored in the view's tag, so only
 * a fresh row pays for inflation and view lookups.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.BaseAdapter;
import com.ixraren.cloudplay.model.ListDialogItem;

import java.util.ArrayList;

/**</br>
 * 类描述：ListDialog的适配器
 * @param <T> 用户自定义的ListDialogItem类型
 */
class CloudListDialog$ListDialogAdapter<T extends ListDialogItem> extends BaseAdapter<T> {

	public CloudListDialog$ListDialogAdapter(Context c, ArrayList<T> i) {
		super(c, i);
	}

	@Override
	public View getView(int position,
			View convertView, ViewGroup parent) {
		CloudListDialog$ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle; otherwise the tag set here on an
		// earlier call supplies the holder.
		if (convertView == null) {
			viewHolder = new CloudListDialog$ViewHolder();
			convertView = LayoutInflater.from(this.context)
					.inflate(
							R.layout.cloud_item_list_dialog,
							null);
			viewHolder.icon = ((ImageView) convertView
					.findViewById(R.id.cloud_dialog_item_icon_iv));
			viewHolder.name = ((TextView)convertView
					.findViewById(R.id.cloud_dialog_item_name_tv));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((CloudListDialog$ViewHolder) convertView
					.getTag());
		}

		ListDialogItem localListDialogItem = (ListDialogItem) getItem(position);

		// A null item leaves a recycled row showing its previous icon and name.
		if (localListDialogItem != null) {
			viewHolder.icon
					.setImageResource(localListDialogItem.getIcon());
			viewHolder.name.setText(localListDialogItem.getName());
		}

		return convertView;
	}
}
