/*
 * Shows each MultipleStreamItem as one text row labelled with the name found at the item's
 * multipleIndex in the stream-name array, fetched from the application in the constructor.
 */
package com.ixraren.cloudplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.bean.MultipleStreamItem;

public class MultiStreamAdapter extends ArrayAdapter<MultipleStreamItem> {

	private String[] streamNames;
	private int layoutResId;

	public MultiStreamAdapter(Context context, int layoutResId) {
		// Passes resource 0 because getView inflates layoutResId itself.
		super(context, 0);
		streamNames = CloudplayApplication.instance.getMultipleFtNames();
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		}

		TextView text = (TextView)convertView.findViewById(R.id.text);
		// multipleIndex must be a valid index into streamNames.
		text.setText(streamNames[getItem(position).multipleIndex]);
		return convertView;
	}
	
}
