/*
 * Binds the section header's title TextView by id into a CloudSwipeSectionedAdapter$SectionHolder,
 * and reset clears it.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.ixraren.cloudplay.R;

public class CloudSwipeSectionedAdapter$SectionHolder$$ViewInjector implements ButterKnife.Injector<CloudSwipeSectionedAdapter$SectionHolder> {
  @Override public void inject(Finder finder, final CloudSwipeSectionedAdapter$SectionHolder target, Object source) {
    View view;
    // Throws when layout_file_list_header has no id_section_title view.
    view = finder.findRequiredView(source, R.id.id_section_title, "field 'title'");
    target.title = (TextView) view;
  }

  @Override public void reset(CloudSwipeSectionedAdapter$SectionHolder target) {
    target.title = null;
  }
}
