/*
 * Sets up the shared record-list screen for starred records: its title string, a loader that
 * fetches them and an adapter whose subtitles are relative update times. The empty-state view is
 * switched off, although an icon is still supplied for it.
 */
package com.ixraren.cloudplay.v3;

import android.content.Loader;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.AsyncLoader;
import com.ixraren.cloudplay.bean.RecordBean;

import java.util.List;

public class StarListActivity$StarListFragment extends
        RecordListFragment<RecordBean> {
    @Override
    public int getTitleResId() {
        return R.string.str_star_list;
    }

    @Override
    public boolean isEmptyStateEnabled() {
        return false;
    }

    @Override
    protected int getEmptyIconResId() {
        return R.drawable.icon_favorites;
    }

    /**
     * Nothing to release, because this class holds no reference to the loaded list.
     */
    @Override
    public void onLoaderReset(final Loader<List<RecordBean>> loader) {
    }

    /**
     * Uses the host activity as its context, so this must be called while the fragment is
     * attached; getActivity() returns null otherwise.
     */
    @Override
    public AsyncLoader<List<RecordBean>> createLoader() {
        return new StarListActivity$StarListLoader( this.getActivity() );
    }

    @Override
    public RecordListFragment.RecordAdapter createAdapter() {
        return new StarListActivity$StarListFragment$1( this, this
                .getActivity() );
    }
}
