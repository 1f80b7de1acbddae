/*
 * Negative-button handler: it calls negativeListener with which 1 only when one is set, then
 * always dismisses the dialog.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CustomMessageDialog$2 implements View.OnClickListener {
    final CustomMessageDialog dialog;

    CustomMessageDialog$2(CustomMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, 1);
        }
        dialog.dismiss();
    }
}
