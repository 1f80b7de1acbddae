/*
 * Fills an ItemHolder's five view fields from a row view. inject finds each view by id with
 * findRequiredView and casts it to the field's type; the quoted field name is used in the error
 * when a view is missing. reset sets the same fields back to null, so the holder drops its view
 * references.
 */
package com.ixraren.cloudplay.v3;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class CloudSectionedAdapter$ItemHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CloudSectionedAdapter.ItemHolder target, Object source) {
    target.thumbnail = (ImageView) finder.findRequiredView(source, R.id.filelist_item_thumbnail, "field 'thumbnail'");
    target.lastUpdateLabel = (TextView) finder.findRequiredView(source, R.id.filelist_item_last_modify, "field 'lastUpdateLabel'");
    target.fileSize = (TextView) finder.findRequiredView(source, R.id.filelist_item_size, "field 'fileSize'");
    target.fileName = (TextView) finder.findRequiredView(source, R.id.filelist_item_name, "field 'fileName'");
    target.editBox = (CheckBox) finder.findRequiredView(source, R.id.fl_item_select, "field 'editBox'");
  }

  public static void reset(CloudSectionedAdapter.ItemHolder target) {
    target.thumbnail = null;
    target.lastUpdateLabel = null;
    target.fileSize = null;
    target.fileName = null;
    target.editBox = null;
  }
}
