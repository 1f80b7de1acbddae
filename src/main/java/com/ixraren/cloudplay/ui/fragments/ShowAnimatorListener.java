/*
 * Listener on the show animator that calls clearAnimation on the bottom bar when the slide-up
 * ends; its start callback does nothing.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {

    final DownloadFragment fragment;

    ShowAnimatorListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.bottomLayout.clearAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
