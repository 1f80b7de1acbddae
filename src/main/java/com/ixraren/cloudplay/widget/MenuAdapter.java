package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a CPopMenu: each item's icon followed by its name.
 */
class MenuAdapter<T extends CPopMenu$AbstractCMenuItem> extends ArrayAdapter<T> {

	public MenuAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		T item = getItem(position);
		row.setText(item.getName());
		// An icon of 0 leaves the row without one.
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		row.setCompoundDrawablePadding(row.getPaddingLeft());
		return row;
	}
}
