package com.ixraren.cloudplay.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one task row's views, including its index text, for recycling.
 */
class NewerTaskAdapter$ViewHolder {
	ImageView statusIcon;
	TextView titleText;
	TextView subTitleText;
	TextView amountText;
	TextView indexText;
}
