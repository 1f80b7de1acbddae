/*
 * Binds the fragment's list, empty-state layout, empty image and empty text from the inflated
 * view, and nulls the same four fields on reset. findRequiredView fails with the quoted field name
 * when an id is missing, so the layout must contain all four ids.
 */
package com.ixraren.cloudplay.transport.download;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

public class DownLoadFinishFragment$$ViewInjector implements ButterKnife.Injector<DownLoadFinishFragment>
{
  public void inject(ButterKnife.Finder finder, DownLoadFinishFragment target, Object source)
  {
    target.listView = ((ListView)finder.findRequiredView(source, R.id.lvDownLoad, "field 'lvDownLoad'"));
    target.emptyLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.rlEmpty, "field 'rlEmpty'"));
    target.emptyImage = ((ImageView)finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'"));
    target.emptyInfo = ((TextView)finder.findRequiredView(source, R.id.empty_info, "field 'empty_info'"));
  }

  public void reset(DownLoadFinishFragment target)
  {
    target.listView = null;
    target.emptyLayout = null;
    target.emptyImage = null;
    target.emptyInfo = null;
  }
}
