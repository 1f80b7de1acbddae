/*
 * Animation listener for hiding the bottom bar. The bar stays visible while it animates and is set
 * INVISIBLE only at the end, so it keeps its layout space.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MyVideoCloudFragment$43 extends AnimatorListenerAdapter {
    final MyVideoCloudFragment fragment;

    MyVideoCloudFragment$43(MyVideoCloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.bottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
