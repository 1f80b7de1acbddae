/*
 * Caches a list row's child views so a recycled row is rebound without new view lookups.
 */
package com.ixraren.cloudplay.ui.more;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

	TextView title;
	TextView shareFrom;
	TextView shareAmount;
	TextView timeStamp;

	ImageView thumbnail;
	ImageView tagIsNew;

	ImageButton copyButton;
	ImageButton deleteButton;
}
