/*
 * Binds four views of the download screen into DownLoadFragment's package-private fields by
 * resource id through ButterKnife, and nulls them again in reset.
 */
package com.ixraren.cloudplay.transport.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

public class DownLoadFragment$$ViewInjector implements ButterKnife.Injector<DownLoadFragment> {

  /**
   * Each lookup is required, so a missing id fails here rather than leaving a null field for
   * setupViews to hit; each cast must match the widget type in the layout.
   */
  public void inject(ButterKnife.Finder finder, final DownLoadFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvDownLoad, "field 'lvDownLoad'");
    target.listView = (ListView)view;
    view = finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'");
    target.emptyLayout = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'");
    target.emptyImage = (ImageView)view;
    view = finder.findRequiredView(source, R.id.empty_info, "field 'empty_info'");
    target.emptyInfo = (TextView)view;
  }

  public void reset(DownLoadFragment target) {
    target.listView = null;
    target.emptyLayout = null;
    target.emptyImage = null;
    target.emptyInfo = null;
  }

}
