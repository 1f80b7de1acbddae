/*
 * Negative-button handler: it calls negativeListener with which 1 if one is set, hides the
 * keyboard, then dismisses the dialog; the keyboard is hidden while the field is still attached to
 * its window.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CustomInputDialog$4 implements View.OnClickListener {
    final CustomInputDialog dialog;

    CustomInputDialog$4(CustomInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, 1);
        }
        ((InputMethodManager) dialog.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
        dialog.dismiss();
    }
}
