/*
 * Dismiss listener that sets the host activity's window back to full opacity, undoing the 0.5
 * dimming applied in show.
 */
package com.ixraren.cloudplay.widget;

import android.widget.PopupWindow;

class CPopMenu$1 implements PopupWindow.OnDismissListener {
    final CPopMenu menu;

    CPopMenu$1(CPopMenu menu) {
        this.menu = menu;
    }

    public void onDismiss() {
        CPopMenu.callSetActivityAlpha(this.menu, 1.0F);
    }
}
