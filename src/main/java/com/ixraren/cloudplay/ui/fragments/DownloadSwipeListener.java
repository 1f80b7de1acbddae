/*
 * Swipe-list callbacks. Tapping a row's front view starts or pauses that task and reloads the
 * list. The swipe mode returned depends on whether the adapter is in select mode.
 */
package com.ixraren.cloudplay.ui.fragments;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.zalnera.newdownload.entity.NewDownloadInfo;

class DownloadSwipeListener extends BaseSwipeListViewListener {

    final DownloadFragment fragment;

    DownloadSwipeListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListChanged() {
        super.onListChanged();
    }

    @Override
    public void onClickFrontView(int position) {
        NewDownloadInfo downloadInfo = fragment.downloadInfos.get(position);
        fragment.toggleTask(downloadInfo);
        // The list is reloaded right after toggling, so the row shows the new control state
        // without waiting for a task callback.
        fragment.refreshList();
    }

    // 编辑模式下禁止滑动
    @Override
    public int onChangeSwipeMode(int position) {
        // Returns 0 while the adapter is in select mode and -1 otherwise; a missing adapter also
        // gives -1.
        if (fragment.adapter != null && fragment.adapter.isSelectMode()) {
            return 0;
        } else {
            return -1;
        }
    }
}
