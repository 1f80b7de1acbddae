/*
 * Click listener for the OK button in the two-button row: it dismisses the dialog, then passes the
 * trimmed input text to onConfirm if a listener is set.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;
import android.widget.EditText;

class CloudDialog$3
        implements View.OnClickListener
{
    final EditText input;
    final CloudDialog dialog;

    CloudDialog$3(CloudDialog dialog, EditText editText)
    {
        this.dialog = dialog;
        this.input = editText;
    }

    public void onClick(View v)
    {
        this.dialog.dismiss();

        if (this.dialog.clickListener != null)
        {
            String text = this.input.getText().toString().trim();
            this.dialog.clickListener.onConfirm(text);
        }
    }
}
