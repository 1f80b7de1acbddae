/*
 * Watches the input field and enables the positive button only while the text is non-empty,
 * switching the button's color between the disabled color and the app blue. All the work happens
 * in afterTextChanged.
 */
package com.ixraren.cloudplay.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixraren.cloudplay.R;

class CustomInputDialog$2 implements TextWatcher {
    final CustomInputDialog dialog;

    CustomInputDialog$2(CustomInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // In the empty branch the button is disabled, but positiveEnabled is not changed.
        if (s == null || s.length() == 0) {
            dialog.positiveButton.setTextColor(dialog.getContext().getResources().getColor(R.color.color_dialog_button_disable));
            dialog.positiveButton.setEnabled(false);
        } else {
            // Setting the flag as well lets the positive click handler call the listener.
            dialog.positiveEnabled = true;
            dialog.positiveButton.setTextColor(dialog.getContext().getResources().getColor(R.color.color_app_blue));
            dialog.positiveButton.setEnabled(dialog.positiveEnabled);
        }
    }
}
