/*
 * Caches one reward row's views so a recycled row skips the view lookups.
 */
package com.ixraren.cloudplay.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CompletedTasksAdapter$ViewHolder {
	ImageView typeIcon;
	TextView amountText;
	TextView descriptionText;
	TextView timestampText;
}
