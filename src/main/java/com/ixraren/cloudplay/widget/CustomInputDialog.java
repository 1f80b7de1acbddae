/*
 * Dialog with a title, one text field and positive and negative buttons. Values set before it is
 * shown are kept in fields and copied into the views in onCreate. onCreate also schedules the
 * keyboard to appear after 100 ms, starts with the positive button disabled, and attaches a text
 * watcher that enables the button once text is typed. The buttons' click handlers call the
 * listeners that the Builder supplied.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import java.util.Timer;

public class CustomInputDialog extends Dialog {
    /**
     * A positive-button listener that gets the text typed; the dialog then closes.
     */
    public static abstract class OnCustomerClickListener implements DialogInterface.OnClickListener {
        public abstract void OnInputClick(String inputName);

        public abstract void OnDestroy();

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The order is fixed: the trimmed input is delivered, then the dialog is dismissed,
            // then OnDestroy runs.
            OnInputClick(((CustomInputDialog) dialog).getInputText());
            dialog.dismiss();
            OnDestroy();
        }
    }

    /**
     * The handlers only keep a reference to this dialog, so making them during field setup is
     * enough.
     */
    private final View.OnClickListener positiveClick = new CustomInputDialog$3(this);
    private final View.OnClickListener negativeClick = new CustomInputDialog$4(this);
    EditText editText;
    Button positiveButton;
    private CharSequence text;
    private CharSequence hint;
    private CharSequence title;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    CharSequence positiveText;
    CharSequence negativeText;
    //设置确定按钮是否可点击
    boolean positiveEnabled = true;


    public CustomInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public String getInputText() {
        // Returns "" before onCreate has found the field; otherwise it trims the text, so "  abc "
        // becomes "abc".
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputText(String text) {
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_input_dialog);
        positiveButton = (Button) findViewById(R.id.input_dialog_positive_button);
        editText = (EditText) findViewById(R.id.input_dialog_input);
        if (hint != null) {
            editText.setHint(hint);
        }
        if (text != null) {
            editText.setText(text);
            // The preset text is selected when the field gets focus, so typing replaces it.
            editText.setSelectAllOnFocus(true);
            editText.requestFocus();
        }
        // 延迟弹出软键盘
        Timer timer = new Timer();
        // The 100 ms delay gives the new window time to come up before the keyboard is asked for.
        timer.schedule(new CustomInputDialog$1(this, timer), 100L);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.color_dialog_button_disable));
        editText.addTextChangedListener(new CustomInputDialog$2(this));
        // The preset text was set before the watcher was attached, so the button stays disabled
        // until the user edits the field.
        positiveEnabled = false;
        positiveButton.setEnabled(positiveEnabled);


        TextView titleTxt = (TextView) findViewById(R.id.input_dialog_title);
        // If setTitle was never called, title is null and the title view shows empty text.
        titleTxt.setText(title);
        Button negativeButton = (Button) findViewById(R.id.input_dialog_negative_button);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(positiveClick);
        negativeButton.setOnClickListener(negativeClick);
    }

    @Override
    public void setTitle(int titleId) {
        // Only stores the text; onCreate puts it in the custom title view, and Dialog's own title
        // is not set.
        title = getContext().getText(titleId);
    }

    @Override
    public void show() {
        super.show();
    }


}
