/*
 * Listener on the fragment's fade-out animator: it sets the translucent backdrop to GONE once the
 * fade to alpha 0 ends, so it stops taking layout space and touches.
 */
package com.ixraren.cloudplay.ui.more;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class InvitingCodeFragment$3 extends AnimatorListenerAdapter {
    final InvitingCodeFragment fragment;

    InvitingCodeFragment$3(final InvitingCodeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.translucentBg.setVisibility(View.GONE);
    }
}
