/*
 * Text watcher for the input-mode dialog that turns the OK button on only when the field is
 * non-empty and differs from the dialog's original message. With message "abc", typing "abcd"
 * enables it, while going back to "abc" or clearing the field disables it.
 */
package com.ixraren.cloudplay.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

class CloudDialog$1 implements TextWatcher {
    final CloudDialog dialog;
    final TextView positiveButtonWithOperation;


    CloudDialog$1(CloudDialog dialog, TextView button) {
        this.dialog = dialog;
        this.positiveButtonWithOperation = button;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            this.positiveButtonWithOperation.setEnabled(false);
        } else if (s.toString().equals(this.dialog.message)) {
            this.positiveButtonWithOperation.setEnabled(false);
        } else
            this.positiveButtonWithOperation.setEnabled(true);
    }
}
