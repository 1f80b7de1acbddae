package com.ixraren.cloudplay.ui.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * 刷新的listener
 * 
 */
class RecentAddRefreshListener implements OnRefreshListener2<SwipeListView> {

	private final RecentAddFragment owner;

	RecentAddRefreshListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
		// Set before loading so that onFileListStart skips the HUD and onFolderFileListReady
		// schedules the end of the refresh.
		owner.refreshing = true;
		owner.loadFileList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
	}
	
}
