/*
 * Animation listener for showing the bottom bar. The bar is made visible when the animation
 * starts, so it can be seen while it moves in, and any view animation on it is cleared at the end.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MyVideoCloudFragment$42 extends AnimatorListenerAdapter {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$42(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.bottomBar.clearAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.fragment.bottomBar.setVisibility(View.VISIBLE);
    }
}
