/*
 * Listener of the hide animation set; it makes the bottom bar GONE once the slide-down finishes,
 * so the bar leaves the layout.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideBarAnimatorListener extends AnimatorListenerAdapter {
	final StarredVideoFragment fragment;
	
	HideBarAnimatorListener(StarredVideoFragment StarredVideoFragment){
		fragment = StarredVideoFragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
