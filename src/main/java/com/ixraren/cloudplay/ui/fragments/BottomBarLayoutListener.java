/*
 * Records the bottom bar's height and resting Y once, on its first global layout, then unregisters
 * itself; showBottomBar and hideBottomBar build their slide animations from these two values.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.ViewTreeObserver;

class BottomBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final RecentAddFragment owner;

	BottomBarLayoutListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		owner.barHeight = owner.bottomBar.getHeight();
		owner.barY = owner.bottomBar.getY();
		owner.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
