/*
 * Click listener that dismisses the menu's popup; CPopMenu attaches it to the container around the
 * list.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CPopMenu$2 implements View.OnClickListener {


    CPopMenu$2(CPopMenu menu) {
        this.menu = menu;
    }

    final CPopMenu menu;

    public void onClick(View v) {
        this.menu.popupWindow.dismiss();
    }
}
