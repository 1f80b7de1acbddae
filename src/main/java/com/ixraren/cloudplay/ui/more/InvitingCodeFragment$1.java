/*
 * When the share popup is dismissed, closes any swiped-open rows in the fragment's list and fades
 * the translucent backdrop out.
 */
package com.ixraren.cloudplay.ui.more;

import android.widget.PopupWindow;

class InvitingCodeFragment$1 implements PopupWindow.OnDismissListener {
    final InvitingCodeFragment fragment;

    InvitingCodeFragment$1(final InvitingCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.closeOpenSwipeItems();
        fragment.animateTranslucentBg(false);
    }
}
