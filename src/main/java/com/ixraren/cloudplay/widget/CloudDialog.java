/*
 * Dialog fragment that shows an optional title, either a message or an editable field filled with
 * that message, and up to two buttons, all chosen through the constructor. onCreateDialog builds
 * the styled dialog, and onCreateView inflates the content once and sets up text and buttons from
 * those fields. Button clicks dismiss the dialog and report to the OnDialogClickListener. In input
 * mode, CloudDialog$1 keeps the OK button disabled until the text changes.
 */
package com.ixraren.cloudplay.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class CloudDialog extends DialogFragment {

     CloudDialog$OnDialogClickListener clickListener = null;

     private Context context = null;
     private View contentView = null;

     private String title = "";
     String message = "";

     private String positiveText = "";
     private String negativeText = "";

     private boolean inputMode = false;

     /**
      * With this constructor every text stays "", so the title and both button groups are hidden.
      */
     public CloudDialog() {
     }

     public CloudDialog(Context context,String title, String message, String positiveText, String negativeText) {
          this(context,title,message,positiveText,negativeText,false);
     }

     public CloudDialog(Context context,String title, String message, String positiveText, String negativeText,boolean inputMode) {
          this.context = context;
          this.title = title;
          this.message = message;

          this.positiveText = positiveText;
          this.negativeText = negativeText;

          this.inputMode = inputMode;
     }

     public void setOnDialogClickListener(CloudDialog$OnDialogClickListener listener) {
          this.clickListener = listener;
     }

     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
          if (context == null) {
               // Falls back to the hosting activity when no Context was passed in, as happens with
               // the no-argument constructor.
               context = getActivity();
          }
          Dialog dialog = new Dialog(context, R.style.cloud_dialog_style);
          dialog.setCanceledOnTouchOutside(true);
          return dialog;
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          // The content view is inflated once and reused; if it is still attached to an earlier
          // parent it is removed first, since a view cannot be added to a second parent.
          if(contentView == null){
               contentView = View.inflate(context, R.layout.cloud_dialog, null);
          }

          ViewGroup parent = (ViewGroup) contentView.getParent();
          if(parent != null){
               parent.removeView(contentView);
          }

          TextView titleView = (TextView) contentView.findViewById(R.id.cloud_dialog_title);

          TextView msgView = (TextView) contentView.findViewById(R.id.cloud_dialog_msg);
          final EditText inputEdit = (EditText) contentView.findViewById(R.id.cloud_dialog_input);

          TextView positiveButton = (TextView) contentView.findViewById(R.id.cloud_dialog_confirm);
          View operationLayout = contentView.findViewById(R.id.cloud_dialog_operation);
          final TextView positiveButtonWithOperation =  (TextView) contentView.findViewById(R.id.cloud_dialog_ok);
          TextView negativeButton = (TextView) contentView.findViewById(R.id.cloud_dialog_cancel);

          // for title
          if(TextUtils.isEmpty(title)) {
               titleView.setVisibility(View.GONE);
          }else{
               titleView.setText(title);
          }

          // for content
          msgView.setText(""+message);
          // The field is filled even when it is hidden, so outside input mode the confirm buttons
          // pass the trimmed message to onConfirm.
          inputEdit.setText("" + message);

          msgView.setVisibility(inputMode ? View.GONE : View.VISIBLE);
          inputEdit.setVisibility(inputMode ? View.VISIBLE : View.GONE);
          
          if (inputEdit.getVisibility() == View.VISIBLE) {
               if (!TextUtils.isEmpty(inputEdit.getText())) {
                    // Puts the cursor after the prefilled text.
                    inputEdit.setSelection(inputEdit.getText().toString().length());
               }
               // The field starts out equal to the message, so OK stays disabled until the watcher
               // sees a different, non-empty text.
               positiveButtonWithOperation.setEnabled(false);
               inputEdit.addTextChangedListener(new CloudDialog$1(this, positiveButtonWithOperation));
          }

          // for buttons
          if(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)){
               positiveButton.setVisibility(View.GONE);
               operationLayout.setVisibility(View.GONE);
          } else if(!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)){
               positiveButton.setVisibility(View.GONE);

               positiveButtonWithOperation.setText(positiveText);
               negativeButton.setText(negativeText);
          } else if(TextUtils.isEmpty(positiveText)){
               positiveButton.setVisibility(View.GONE);
               positiveButtonWithOperation.setVisibility(View.GONE);
               negativeButton.setText(negativeText);
          } else {
               operationLayout.setVisibility(View.GONE);
               positiveButton.setText(positiveText);
          }

          // Both confirm buttons read the same input field, so either one reports the same trimmed
          // text.
          positiveButton.setOnClickListener(new CloudDialog$2(this, inputEdit));

          positiveButtonWithOperation.setOnClickListener(new CloudDialog$3(this, inputEdit));

          negativeButton.setOnClickListener(new CloudDialog$4(this));

          return contentView;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();

     }

}
