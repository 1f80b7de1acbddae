/*
 * List adapter for the recent-play records that uses as its row text the played percentage from
 * the fragment's formatPlayPosition. It goes through the static helper because that method is
 * private.
 */
package com.ixraren.cloudplay.ui.more;

import android.content.Context;

import com.ixraren.cloudplay.model.CpRecentVideoBean;
import com.ixraren.cloudplay.ui.base.RecordListFragment;

class RecentPlayListActivity$RecentPlayListFragment$1 extends
        RecordListFragment<CpRecentVideoBean>.RecordAdapter<CpRecentVideoBean> {
    final RecentPlayListActivity$RecentPlayListFragment fragment;

    RecentPlayListActivity$RecentPlayListFragment$1(final RecentPlayListActivity$RecentPlayListFragment fragment,
            Context context) {
        // RecordAdapter is an inner class of RecordListFragment, so the qualified super call
        // supplies its enclosing fragment instance.
        fragment.super(context);
        this.fragment = fragment;
    }

    @Override
    public String getItemText(CpRecentVideoBean item) {
        return RecentPlayListActivity$RecentPlayListFragment.callFormatPlayPosition(fragment, item);
    }
}
