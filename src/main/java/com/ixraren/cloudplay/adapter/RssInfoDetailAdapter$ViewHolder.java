package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Caches a resource card's preview, subscribed mark, texts and two spacer views for reuse by
 * RssInfoDetailAdapter.
 */
class RssInfoDetailAdapter$ViewHolder {
	SimpleDraweeView previewImage;
	ImageView addTag;
	TextView descriptionText;
	TextView fileCountText;
	View leftSpace;
	View rightSpace;
}
