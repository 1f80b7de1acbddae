/*
 * Listener on the fragment's fade-in animator: it makes the translucent backdrop visible as soon
 * as the fade starts, so the alpha change from 0 to 0.3 can be seen.
 */
package com.ixraren.cloudplay.ui.more;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class InvitingCodeFragment$2 extends AnimatorListenerAdapter {
    final InvitingCodeFragment fragment;

    InvitingCodeFragment$2(final InvitingCodeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.translucentBg.setVisibility(View.VISIBLE);
    }
}
