/*
 * Positive-button handler: it calls positiveListener with which 0 without a null check, so the
 * listener must be set, then dismisses the dialog.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CustomMessageDialog$1 implements View.OnClickListener {
    final CustomMessageDialog dialog;

    CustomMessageDialog$1(CustomMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.positiveListener.onClick(dialog, 0);
        dialog.dismiss();
    }
}
