/*
 * Handles pull gestures on the file list: a pull down marks a refresh as running and reloads the
 * current folder, and a pull up does nothing.
 */
package com.ixraren.cloudplay.ui.fragments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.cloudplay.widget.PinnedHeaderSwipeListView;

class MyVideoCloudFragment$28 implements PullToRefreshBase.OnRefreshListener2<PinnedHeaderSwipeListView> {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$28(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderSwipeListView> pullToRefreshBase) {
        // The flag is set before the reload starts, so it is already true while updateFileList
        // runs.
        this.fragment.isPullRefreshing = true;
        this.fragment.updateFileList(this.fragment.currentPath);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderSwipeListView> pullToRefreshBase) {
    }
}
