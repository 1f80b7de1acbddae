/*
 * Two-button message dialog centred on screen. The nested Builder creates it with
 * CustomDialogTheme and stores the message, button texts and listeners on it. onCreate inflates
 * dialog_message and applies those fields once, so everything must be set before showDialog.
 * Either button calls its listener with which set to 0 for positive and 1 for negative, then
 * dismisses the dialog.
 */
package com.ixraren.cloudplay.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class CustomMessageDialog extends Dialog {
    private CharSequence message;
    CharSequence positiveText;
    CharSequence negativeText;

    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private final View.OnClickListener positiveClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Called without a null check, so setPositiveButton has to be used before this button
            // is pressed.
            positiveListener.onClick(CustomMessageDialog.this, 0);
            dismiss();
        }
    };

    private final View.OnClickListener negativeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (negativeListener != null) {
                negativeListener.onClick(CustomMessageDialog.this, 1);
            }
            dismiss();
        }
    };

    public CustomMessageDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public void setMessage(int messageId) {
        // Resolved to text at call time, so the resource and plain-string overloads fill the same
        // field and the later call wins.
        message = getContext().getText(messageId);
    }
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No window title bar is used, and onCreate fills no title view, so the message carries
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);

        Button positiveButton = (Button) findViewById(R.id.message_dialog_positive_button);
        TextView messageTv = (TextView) findViewById(R.id.message_dialog_message);
        messageTv.setText(message);
        Button negativeButton = (Button) findViewById(R.id.message_dialog_negative_button);

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(positiveClickListener);
        negativeButton.setOnClickListener(negativeClickListener);
    }

    @Override
    public void show() {

        super.show();
    }

    public static class Builder {
        private final Context context;
        private final CustomMessageDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomMessageDialog(context, R.style.CustomDialogTheme);
            Window window = dialog.getWindow();
            // The layout params are read and written back unchanged; only the gravity is altered,
            // which centres the window.
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }

        public Dialog showDialog() {
            dialog.show();
            return dialog;
        }
        
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            dialog.positiveText = context.getText(textId);
            dialog.positiveListener = listener;
            return this;
        }
        
        public  Builder setMessage(String message){
            dialog.setMessage(message);
            return this;
        }

        /**
         * Goes to Dialog.setTitle, which this class does not override, and onCreate puts no title
         * on screen. It also returns void, so it cannot be chained.
         */
        public void setTitle(int id) {
            dialog.setTitle(id);
        }
        
        public  Builder setMessage(int messageId){
        	dialog.setMessage(messageId);
        	return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            dialog.negativeText = context.getText(textId);
            dialog.negativeListener = listener;
            return this;
        }
        
        /**
         * Lets the caller close the dialog without keeping the instance returned by showDialog.
         */
        public void dismiss(){
        	dialog.dismiss();
        }

    }
}
