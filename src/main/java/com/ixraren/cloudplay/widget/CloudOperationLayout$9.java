/*
 * Ends the bar's slide animation: after a show the bar stays visible, and after a hide both the
 * layout and the bar become GONE.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;
import android.view.animation.Animation;

class CloudOperationLayout$9 implements Animation.AnimationListener {

    CloudOperationLayout$9(CloudOperationLayout layout, boolean visible) {
        this.layout = layout;
        this.visible = visible;
    }

    public void onAnimationEnd(Animation animation) {
        if (visible) {
            layout.operationBar.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(
                    View.GONE);
            layout.operationBar.setVisibility(View.GONE);
        }
        // Clearing the ended animation lets getAnimation in animateBar return null on the next
        // show.
        layout.operationBar.clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    final CloudOperationLayout layout;
    final boolean visible;
}
