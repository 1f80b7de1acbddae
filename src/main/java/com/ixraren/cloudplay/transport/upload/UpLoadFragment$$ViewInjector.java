/*
 * Finds the upload list and the empty-state layout, image and text in the fragment's view and
 * assigns them to the fragment's fields; reset sets the same four fields back to null.
 */
package com.ixraren.cloudplay.transport.upload;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

/**
 * Binds the @InjectView fields of UpLoadFragment (what ButterKnife's processor would generate).
 */
public class UpLoadFragment$$ViewInjector implements ButterKnife.Injector<UpLoadFragment> {

  public void inject(ButterKnife.Finder finder, final UpLoadFragment target, Object source) {
    // Each lookup is required: if the layout lacks the id, findRequiredView fails with the field
    // named in its message.
    target.listView = (ListView) finder.findRequiredView(source, R.id.lvUpLoad, "field 'listView'");
    target.emptyLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rlEmpty, "field 'emptyLayout'");
    target.emptyImage = (ImageView) finder.findRequiredView(source, R.id.empty_image, "field 'emptyImage'");
    target.emptyInfo = (TextView) finder.findRequiredView(source, R.id.empty_info, "field 'emptyInfo'");
  }

  public void reset(UpLoadFragment target) {
    target.listView = null;
    target.emptyLayout = null;
    target.emptyImage = null;
    target.emptyInfo = null;
  }
}
