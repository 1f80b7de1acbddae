/*
 * Listens to the combined exit animation built in hideBottomBar. Once the bar has slid down, it is
 * set to GONE, so it takes no layout space and receives no touches.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {

	private final RecentAddFragment owner;

	HideAnimationListener(RecentAddFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
