/*
 * Holds the child views of one upload row, looked up once when getView inflates the row and stored
 * as its tag, so a recycled row is rebound without repeating findViewById.
 */
package com.ixraren.cloudplay.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class UploadListAdapter$FileViewHolder {

	final UploadListAdapter adapter;
	public RelativeLayout selectLayout;
	public CheckBox checkBox;
	public RelativeLayout itemLayout;
	public ImageView thumbnail;
	public TextView nameView;
	public TextView sizeView;
	public Button deleteButton;
	public ImageView stateMark;
	public ImageView statusIcon;
	public ProgressBar progressBar;

	public UploadListAdapter$FileViewHolder(UploadListAdapter adapter) {
		this.adapter = adapter;
	}
}
