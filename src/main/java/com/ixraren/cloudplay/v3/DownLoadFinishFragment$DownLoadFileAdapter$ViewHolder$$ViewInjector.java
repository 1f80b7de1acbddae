/*
 * Fills a row view holder's seven fields from an inflated list item and nulls them again. inject
 * looks up each id with the ButterKnife finder and casts the view to the field's type.
 * findRequiredView fails when the layout lacks an id, and the quoted description names the field
 * in the error. No listeners are installed here; the adapter attaches them itself in getView.
 * reset clears the same seven fields.
 */
package com.ixraren.cloudplay.v3;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder target,
			Object source) {
		target.imageView = (ImageView) finder.findRequiredView(source,
				R.id.download_file_image, "field 'download_file_image'");
		target.checkBox = (CheckBox) finder.findRequiredView(source,
				R.id.cbxSelected, "field 'cbxSelected'");
		target.nameView = (TextView) finder.findRequiredView(source,
				R.id.download_file_name, "field 'download_file_name'");
		target.controlView = (TextView) finder.findRequiredView(source,
				R.id.download_control, "field 'download_control'");
		target.progressView = (TextView) finder.findRequiredView(source,
				R.id.download_progress, "field 'download_progress'");
		target.textLayout = (RelativeLayout) finder.findRequiredView(source,
				R.id.rlText, "field 'rlText'");
		target.checkBoxLayout = (RelativeLayout) finder.findRequiredView(source,
				R.id.rlCheckBox, "field 'rlCheckBox'");

	}

	public static void reset(DownLoadFinishFragment$DownLoadFileAdapter$ViewHolder target) {
		target.imageView = null;
		target.checkBox = null;
		target.nameView = null;
		target.progressView = null;
		target.controlView = null;
		target.textLayout = null;
		target.checkBoxLayout = null;
	}
}
