/*
 * Builder that creates a CustomInputDialog with the CustomDialog theme in its constructor, places
 * it near the top of the screen, and writes texts and listeners into the dialog's fields. Nothing
 * reaches the views until showDialog causes onCreate to run, so every setter must be called before
 * showDialog. Each setter except setTitle returns the builder for chaining.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixraren.cloudplay.R;

public class CustomInputDialog$Builder {
    private final CustomInputDialog dialog;
    private final Context context;

    public CustomInputDialog$Builder(Context context) {
        this.context = context;
        dialog = new CustomInputDialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With TOP gravity, y shifts the window 180 px down from the top edge.
        lp.y = 180;
        window.setAttributes(lp);
    }

    public Dialog showDialog() {
        dialog.show();
        return dialog;
    }

    public CustomInputDialog$Builder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        // The button text is resolved now through the builder's context and kept until onCreate
        // puts it on the button.
        dialog.positiveText = context.getText(id);
        dialog.positiveListener = listener;
        return this;
    }

    public CustomInputDialog$Builder setHint(String hint) {
        // A null hint is skipped, so any hint set earlier stays.
        if (hint != null) {
            dialog.setHint(hint);
        }
        return this;
    }

    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }


    public CustomInputDialog$Builder setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        dialog.negativeText = context.getText(id);
        dialog.negativeListener = listener;
        return this;
    }

    public CustomInputDialog$Builder setInputText(String text) {
        // A null text is skipped, so the field starts empty unless text was set earlier.
        if (text != null) {
            dialog.setInputText(text);
        }
        return this;
    }
}
