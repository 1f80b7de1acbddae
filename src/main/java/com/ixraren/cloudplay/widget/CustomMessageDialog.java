/*
 * Dialog that shows a message with positive and negative buttons. The message and button texts are
 * kept in fields and copied into the views in onCreate, which runs once, so changes made after the
 * first show do not appear. Each button's click handler calls its listener and then dismisses the
 * dialog.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class CustomMessageDialog extends Dialog {
    private final View.OnClickListener positiveClick = new CustomMessageDialog$1(this);

    private final View.OnClickListener negativeClick = new CustomMessageDialog$2(this);
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private CharSequence message;
    CharSequence positiveText;
    CharSequence negativeText;

    public CustomMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(int resId) {
        message = getContext().getText(resId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_message_dialog);
        Button positiveButton = (Button) findViewById(R.id.message_dialog_positive_button);
        TextView messageTxt = (TextView) findViewById(R.id.message_dialog_message);
        // If no message was set, message is null and the view shows empty text.
        messageTxt.setText(message);
        Button negativeButton = (Button) findViewById(R.id.message_dialog_negative_button);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(positiveClick);
        negativeButton.setOnClickListener(negativeClick);
    }

    @Override
    public void show() {
        super.show();
    }


}
