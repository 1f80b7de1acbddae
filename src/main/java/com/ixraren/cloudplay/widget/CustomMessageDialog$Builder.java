/*
 * Builder that creates a centered CustomMessageDialog with the CustomDialog theme and writes the
 * message, button texts and listeners into the dialog's fields. The views only receive these
 * values in onCreate, on the first show, so setters must run before showDialog. The message can
 * come from a String or a resource id, and dismissDialog closes the dialog.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixraren.cloudplay.R;

public class CustomMessageDialog$Builder {
    private final CustomMessageDialog dialog;
    private final Context context;

    public CustomMessageDialog$Builder(Context context) {
        this.context = context;
        dialog = new CustomMessageDialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the gravity changes; the layout params are written back as they were read.
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public Dialog showDialog() {
        dialog.show();
        return dialog;
    }

    public CustomMessageDialog$Builder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        // The text is resolved now through the builder's context and put on the button in
        // onCreate.
        dialog.positiveText = context.getText(id);
        dialog.positiveListener = listener;
        return this;
    }

    public CustomMessageDialog$Builder setMessage(String message) {
        dialog.setMessage(message);
        return this;
    }

    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }

    public CustomMessageDialog$Builder setMessage(int resId) {
        // The resource id is resolved through the dialog's own context when the message is set.
        dialog.setMessage(resId);
        return this;
    }

    public CustomMessageDialog$Builder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        dialog.negativeText = context.getText(id);
        dialog.negativeListener = listener;
        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

}
