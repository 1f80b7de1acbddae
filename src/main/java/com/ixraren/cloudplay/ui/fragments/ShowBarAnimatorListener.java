/*
 * Listener of the show-bar animator; when the slide-up ends it clears any view animation left on
 * the bottom bar, which stays at the position the animator set.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowBarAnimatorListener extends AnimatorListenerAdapter {
	final StarredVideoFragment fragment;
	
	ShowBarAnimatorListener(StarredVideoFragment VideoCollectionFragment){
		fragment = VideoCollectionFragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.bottomBar.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
