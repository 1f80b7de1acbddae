/*
 * Text-entry dialog with a title, an input field and confirm and cancel buttons. The nested
 * Builder creates the dialog, places its window near the top, and stores texts, hint, default text
 * and listeners in fields. onCreate runs when the dialog is first shown, inflates dialog_input and
 * applies those fields, so the setters must be called before show. The confirm button stays
 * disabled until the user's edits leave non-empty text, and either button hides the soft keyboard
 * and dismisses the dialog after any listener call.
 */
package com.ixraren.cloudplay.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomInputDialog extends Dialog {
    private CharSequence title;
    CharSequence positiveText;
    CharSequence negativeText;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    EditText inputField; 
    private CharSequence hint;
    private CharSequence defaultText;
    Button positiveButton;

    /**
     * Starts true, is forced false at the end of onCreate, and is set back to true once the text
     * becomes non-empty. Emptying the field disables the button but leaves this flag true.
     */
    boolean confirmEnabled = true;
    
    private final View.OnClickListener positiveClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            
            if(confirmEnabled) {
                // which is 0 for confirm and 1 for cancel. positiveListener has no null check
                // here, so setPositiveButton has to be called before the user can confirm.
                positiveListener.onClick(CustomInputDialog.this, 0);
            }
            // The keyboard is hidden before dismissal, using the field's window token while the
            // field is still attached.
            InputMethodManager inputMethodManager = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);              
            
            dismiss();
        }       
    };

    
    public String getInputText(){
        // Before onCreate has run there is no field, so an empty string is returned; otherwise the
        // text is trimmed of surrounding whitespace.
        return inputField==null?"":inputField.getText().toString().trim();
    }
    
    public void setHint(String hint){
        this.hint = hint;
    }
    
    public EditText getInputField(){
    	return inputField;
    }
    
    private final View.OnClickListener negativeClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (negativeListener != null) {
                negativeListener.onClick(CustomInputDialog.this, 1);
            }
            InputMethodManager inputMethodManager = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);              
            dismiss();
        }
    };

    public CustomInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; the layout supplies its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);

        positiveButton = (Button) findViewById(R.id.input_dialog_positive_button);
        inputField = (EditText) findViewById(R.id.udpateName);
        if(hint != null){
            inputField.setHint(hint);
        }
        
        // The default text is selected as a whole on focus, so typing replaces it. It is set
        // before the watcher below is attached, and the button is disabled afterwards, so a dialog
        // opened with default text starts with confirm disabled until the text is edited.
        if(defaultText != null){
        	inputField.setText(defaultText);
        	inputField.setSelectAllOnFocus(true);
        	inputField.requestFocus();
        }
        
        // The TimerTask runs on the timer's own thread 100 ms later, asks the input method to show
        // the keyboard for the field, then cancels the timer so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {  
            public void run() {  
            	InputMethodManager inputMethodManager = (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            	inputMethodManager.showSoftInput(inputField, 0);              
            	timer.cancel();
            }
        },100);  
        
        
        // Initial colour; afterTextChanged switches it to grey4 when the text is empty and to
        // blue1 when it is not.
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.skyblue1));
        inputField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
			        int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    positiveButton.setTextColor(getContext().getResources().getColor(R.color.grey4));
                    positiveButton.setEnabled(false);
                } else {
                    confirmEnabled = true;
                    positiveButton.setTextColor(getContext().getResources().getColor(R.color.blue1));
                    positiveButton.setEnabled(confirmEnabled);
                }
			}
		});
        confirmEnabled = false;
        positiveButton.setEnabled(false);
        
        TextView titleTv = (TextView) findViewById(R.id.input_dialog_title);
        titleTv.setText(title);
        Button negativeButton = (Button) findViewById(R.id.input_dialog_negative_button);

        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(positiveClickListener);
        negativeButton.setOnClickListener(negativeClickListener);
    }

    @Override
    public void setTitle(int titleId) {
        title = getContext().getText(titleId);
    }

    @Override
    public void show() {
        super.show();
    }

	public void setDefaultText(String text) {
		this.defaultText = text;
	}

    public static class Builder {
        private final Context context;
        private final CustomInputDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomInputDialog(context, R.style.CustomDialogTheme);
            // The window is anchored to the top, centred horizontally and pushed 180 px down.
            Window dg = dialog.getWindow();
           
            final WindowManager.LayoutParams params = dg.getAttributes();
            dg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.y = 180;
            dg.setAttributes(params);
        }

        public Dialog show() {
            dialog.show();
            return dialog;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            dialog.positiveText = context.getText(textId);
            dialog.positiveListener = listener;
            return this;
        }
        
        public Builder setHint(String str){
            if(str!=null){
                dialog.setHint(str);
            } 
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setTitle(int id) {
            dialog.setTitle(id);
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            dialog.negativeText = context.getText(textId);
            dialog.negativeListener = listener;
            return this;
        }

    	public Builder setDefaultText(String defaultText) {
    		if(defaultText != null){
    			dialog.setDefaultText(defaultText);
            } 
            return this;
    	}
    }
}
