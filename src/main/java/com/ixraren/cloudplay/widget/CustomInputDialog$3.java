/*
 * Positive-button handler: it calls positiveListener with which 0 only while positiveEnabled is
 * true, then hides the soft keyboard using the input field's window token; closing the dialog is
 * left to the listener.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CustomInputDialog$3 implements View.OnClickListener {
    final CustomInputDialog dialog;

    CustomInputDialog$3(CustomInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveEnabled) {
            // positiveListener is not checked for null, so setPositiveButton must have been
            // called.
            dialog.positiveListener.onClick(dialog, 0);
        }
        ((InputMethodManager) dialog.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
    }
}
