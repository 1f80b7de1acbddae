/*
 * Listener on hideBottomBar's animator set. It makes the bottom bar GONE once the slide-down
 * finishes, so the bar takes no space or touches until showBottomBar makes it visible again.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {

    final DownloadFragment fragment;

    HideAnimatorListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
