/*
 * Holds a header's title view so getHeaderView can reuse an inflated header through its tag.
 */
package com.ixraren.cloudplay.adapter;

import android.widget.TextView;

class UploadListAdapter$FileHeaderViewHolder {
	final UploadListAdapter adapter;
	TextView titleView;

	UploadListAdapter$FileHeaderViewHolder(UploadListAdapter adapter) {
		this.adapter = adapter;
	}
}
