/*
 * Bridges pull gestures on the refreshable list to the fragment's loader.
 */
package com.ixraren.cloudplay.ui.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * Only onPullDownToRefresh() starts a load; onPullUpToRefresh() does nothing.
 */
class RefreshListener implements OnRefreshListener2<SwipeListView> {
	final StarredVideoFragment fragment;
	RefreshListener(StarredVideoFragment starredVideoFragment) {
		fragment = starredVideoFragment;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		// The flag is set before loading, so onFileListStart skips the progress HUD. The refresh
		// animation is ended later by onFolderFileListReady, or right away by an offline load.
		fragment.refreshing = true;
		fragment.loadStarredFiles();
	}

}
