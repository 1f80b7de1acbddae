/*
 * Shows completed reward entries in a list. setItems replaces the adapter's contents. getView
 * inflates a new row or reuses one, keeping its views in a holder stored as the row's tag.
 * fillHolder then writes that position's amount, description, relative time and type icon.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpUserSpaceDetail;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;
import java.util.List;

public class CompletedTasksAdapter extends ArrayAdapter<CpUserSpaceDetail> {

	public CompletedTasksAdapter(Context context) {
		// The stock layout passed to the superclass is not used, because getView inflates its own
		// row layout and never calls the superclass getView.
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setItems(List<CpUserSpaceDetail> details) {
		// clear runs before the null check, so a null list empties the adapter instead of keeping
		// the old rows.
		clear();
		if (null != details) addAll(details);
	}

	private void fillHolder(int position, CompletedTasksAdapter$ViewHolder holder) {
		CpUserSpaceDetail detail = getItem(position);
		// For example, a size of 5 shows as "+5" followed by the localized GB sign.
		holder.amountText.setText(String.format("+%s%s", detail.getSize(), getContext().getString(R.string.str_gb_sign)));
		holder.descriptionText.setText(detail.getDescription());
		// If the update time cannot be parsed, the timestamp text is left empty.
		try {
			holder.timestampText.setText(TimeFormatterUtils.formatRelativeTime(detail.getUpdateTime()));
		} catch (ParseException e) {
			holder.timestampText.setText("");
			e.printStackTrace();
		}
		// task id 7 is an invitation reward
		holder.typeIcon.setImageResource(detail.getTaskId() == 7 ?
				R.drawable.ic_reward_type_inviting : R.drawable.ic_reward_type_task);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompletedTasksAdapter$ViewHolder holder;
		// A fresh row gets a new holder stored as its tag, and a recycled row has its tag read
		// back, so every row passed in as convertView must have been built here.
		if (null == convertView) {
			holder = new CompletedTasksAdapter$ViewHolder();
			convertView = View.inflate(getContext(), R.layout.layout_extra_space_list_item, null);
			holder.amountText = (TextView) convertView.findViewById(R.id.reward_amount_tv);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.reward_title_tv);
			holder.timestampText = (TextView) convertView.findViewById(R.id.reward_timestamp_tv);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.reward_type_iv);
			convertView.setTag(holder);
		} else holder = (CompletedTasksAdapter$ViewHolder) convertView.getTag();

		fillHolder(position, holder);
		return convertView;
	}

}
