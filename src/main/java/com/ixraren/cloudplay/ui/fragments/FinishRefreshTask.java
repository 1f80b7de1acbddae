/*
 * Runnable that ends the pull-to-refresh state; the fragment posts it with a 500 ms delay after a
 * refreshed list arrives.
 */
package com.ixraren.cloudplay.ui.fragments;

class FinishRefreshTask implements Runnable {
	final StarredVideoFragment fragment;
	
	FinishRefreshTask(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void run() {
		fragment.finishRefresh();
	}
}
