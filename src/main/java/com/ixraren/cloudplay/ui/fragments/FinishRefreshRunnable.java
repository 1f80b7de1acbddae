/*
 * Posted by onFolderFileListReady with a 500 ms delay after a pull-to-refresh load, and then ends
 * that refresh through finishRefresh.
 */
package com.ixraren.cloudplay.ui.fragments;

class FinishRefreshRunnable implements Runnable {

	private final RecentAddFragment owner;

	FinishRefreshRunnable(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.finishRefresh();
	}
}
