/*
 * Attached once to the cached show animator. When the slide-in ends, it clears any view animation
 * left on the bottom bar.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimationListener extends AnimatorListenerAdapter {

	private final RecentAddFragment owner;

	ShowAnimationListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.bottomBar.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
