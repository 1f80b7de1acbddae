/*
 * Records the bottom bar's height and y position on its first global layout and then unregisters,
 * so the fragment's show and hide animations have measured values to slide between.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.view.ViewTreeObserver;

class BarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StarredVideoFragment fragment;
	
	BarLayoutListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onGlobalLayout() {
		fragment.barHeight = fragment.bottomBar.getHeight();
		fragment.barY = fragment.bottomBar.getY();
		fragment.bottomBar.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
