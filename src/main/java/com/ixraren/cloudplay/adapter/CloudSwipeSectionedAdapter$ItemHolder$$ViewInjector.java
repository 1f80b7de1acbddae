/*
 * Binds the seven row views of a file list item into a CloudSwipeSectionedAdapter$ItemHolder, and
 * clears them again. inject looks up each id in the source view and casts the result to the
 * field's type. reset sets every field back to null.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

public class CloudSwipeSectionedAdapter$ItemHolder$$ViewInjector implements ButterKnife.Injector<CloudSwipeSectionedAdapter$ItemHolder> {
  @Override public void inject(Finder finder, final CloudSwipeSectionedAdapter$ItemHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the row layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.id_file_item_thumbnail, "field 'thumbnail'");
    // Each cast must match the widget type in layout_file_list_item, otherwise binding fails with
    // a ClassCastException.
    target.thumbnail = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.id_file_item_last_update, "field 'lastUpdateLabel'");
    target.lastUpdateLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.id_file_item_size, "field 'fileSize'");
    target.fileSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.id_file_item_name, "field 'fileName'");
    target.fileName = (TextView) view;
    view = finder.findRequiredView(source, R.id.id_file_item_checkbox, "field 'editBox'");
    target.editBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.slide_share, "field 'slideShareBtn'");
    target.slideShareBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.slide_delete, "field 'slideDeleteBtn'");
    target.slideDeleteBtn = (ImageButton) view;
  }

  /**
   * Drops every view reference, so a holder used after reset fails on null fields.
   */
  @Override public void reset(CloudSwipeSectionedAdapter$ItemHolder target) {
    target.thumbnail = null;
    target.lastUpdateLabel = null;
    target.fileSize = null;
    target.fileName = null;
    target.editBox = null;
    target.slideShareBtn = null;
    target.slideDeleteBtn = null;
  }
}
