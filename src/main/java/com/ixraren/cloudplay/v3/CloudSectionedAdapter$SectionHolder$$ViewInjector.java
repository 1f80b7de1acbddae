/*
 * Binds a SectionHolder's title to the header layout's title view by id; reset sets it back to
 * null.
 */
package com.ixraren.cloudplay.v3;

import android.widget.TextView;

import com.ixraren.cloudplay.R;

import butterknife.ButterKnife;

public class CloudSectionedAdapter$SectionHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CloudSectionedAdapter.SectionHolder target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.filelist_header_title, "field 'title'");
  }

  public static void reset(CloudSectionedAdapter.SectionHolder target) {
    target.title = null;
  }
}
