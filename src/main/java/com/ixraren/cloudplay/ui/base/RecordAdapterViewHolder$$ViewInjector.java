/*
 * Binds a RecordAdapterViewHolder's five row views by resource id and clears them again. inject
 * fills the thumbnail, the time label, the name and the two slide buttons. reset sets each of them
 * back to null.
 */
package com.ixraren.cloudplay.ui.base;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;

public class RecordAdapterViewHolder$$ViewInjector implements ButterKnife.Injector<com.ixraren.cloudplay.ui.base.RecordAdapterViewHolder> {
  @Override public void inject(Finder finder, final com.ixraren.cloudplay.ui.base.RecordAdapterViewHolder target, Object source) {
    // findRequiredView throws if the id is missing from the row, and the quoted field description
    // names the field that failed.
    target.thumbnail = (SimpleDraweeView) finder.findRequiredView(source, R.id.id_file_item_thumbnail, "field 'thumbnail'");
    target.lastUpdateLabel = (TextView) finder.findRequiredView(source, R.id.id_file_item_last_update, "field 'lastUpdateLabel'");
    target.fileName = (TextView) finder.findRequiredView(source, R.id.id_file_item_name, "field 'fileName'");
    target.shareView = finder.findRequiredView(source, R.id.slide_share, "field 'shareView'");
    target.deleteView = finder.findRequiredView(source, R.id.slide_delete, "field 'deleteView'");
  }

  /**
   * reset drops every view reference so that the holder no longer points into a row that has gone
   * away.
   */
  @Override public void reset(com.ixraren.cloudplay.ui.base.RecordAdapterViewHolder target) {
    target.thumbnail = null;
    target.lastUpdateLabel = null;
    target.fileName = null;
    target.shareView = null;
    target.deleteView = null;
  }
}
