/*
 * Cancel click listener: it always dismisses the dialog, and calls onCancel only when a listener
 * has been set.
 */
package com.ixraren.cloudplay.widget;

import android.view.View;

class CloudDialog$4
        implements View.OnClickListener
{
    final CloudDialog dialog;

    CloudDialog$4(CloudDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        this.dialog.dismiss();

        if (this.dialog.clickListener != null)
            this.dialog.clickListener.onCancel();
    }
}
