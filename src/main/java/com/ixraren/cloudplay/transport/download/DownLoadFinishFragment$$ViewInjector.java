package com.ixraren.cloudplay.transport.download;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

/**
 * Binds the fragment's view fields to ids in its layout. findRequiredView fails when an id is
 * absent and puts the quoted field name in the message.
 */
public class DownLoadFinishFragment$$ViewInjector implements ButterKnife.Injector<DownLoadFinishFragment>
{
  public void inject(ButterKnife.Finder paramFinder, DownLoadFinishFragment paramDownLoadFinishFragment, Object paramObject)
  {
    paramDownLoadFinishFragment.listView = ((ListView)paramFinder.findRequiredView(paramObject, R.id.lvDownLoad, "field 'lvDownLoad'"));
    paramDownLoadFinishFragment.emptyLayout = ((RelativeLayout)paramFinder.findRequiredView(paramObject, R.id.rlEmpty, "field 'rlEmpty'"));
    paramDownLoadFinishFragment.emptyImage = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.empty_image, "field 'empty_image'"));
    paramDownLoadFinishFragment.emptyInfo = ((TextView)paramFinder.findRequiredView(paramObject, R.id.empty_info, "field 'empty_info'"));
  }

  /**
   * Nulls the bound views so the fragment keeps no references into a view that has gone.
   */
  public void reset(DownLoadFinishFragment paramDownLoadFinishFragment)
  {
    paramDownLoadFinishFragment.listView = null;
    paramDownLoadFinishFragment.emptyLayout = null;
    paramDownLoadFinishFragment.emptyImage = null;
    paramDownLoadFinishFragment.emptyInfo = null;
  }
}
