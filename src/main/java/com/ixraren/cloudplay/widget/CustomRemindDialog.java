/*
 * Single-button reminder dialog showing a title and a message, given as string resources or a
 * plain string. The static helpers fill a Builder, defaulting to remindDialogTitle and
 * remindDialogConfirmBtn, and show it. Builder.show shows the dialog only when its context is an
 * Activity that is not finishing; otherwise it returns the dialog unshown. onCreate inflates
 * dialog_remind and applies the stored title, message and button text, and pressing the button
 * runs the optional listener with which 0 before dismissing.
 */
package com.ixraren.cloudplay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class CustomRemindDialog extends Dialog {
    private CharSequence message;
    private CharSequence title;
    CharSequence buttonText;
    DialogInterface.OnClickListener buttonListener;

    /**
     * Runs for the only button: the listener is optional, and dismissal happens either way.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {

        public void onClick(View v) {
        	if(null != buttonListener)
        	{
        		buttonListener.onClick(CustomRemindDialog.this, 0);
        	}
            dismiss();
        }
    };

    public CustomRemindDialog(Context context, int theme) {
        super(context, theme);
    }
    
    
    /**
     * 通过资源文件的id显示带默认标题和默认按钮的对话框。简单使用，请直接调用这个
     * @param context
     * @param msgId 资源文件的id
     */
    public static void showMessage(Context context, int msgId) {
    	showTitledMessageWithButton(context, R.string.remindDialogTitle, msgId, R.string.remindDialogConfirmBtn);
    }
    
    /**
     * 通过资源文件的id显示标题和消息，按钮为默认按钮。简单使用，请直接调用这个
     * @param context
     * @param titleId 标题
     * @param msgId 消息内容
     */
    public static void showTitledMessage(Context context, int titleId, int msgId) {
    	showTitledMessageWithButton(context, titleId, msgId, R.string.remindDialogConfirmBtn);
    }
    
    /**
     * 通过资源文件的id显示标题和消息，并自定义按钮。点击按钮时弹框消失。
     * @param context
     * @param titleId 标题
     * @param msgId 消息内容
     * @param buttonTextId 按钮文字
     */
    public static void showTitledMessageWithButton(Context context, int titleId, int msgId, int buttonTextId) {
    	// The listener dismisses the dialog itself, and the button handler then calls dismiss once
    	// more after it returns.
    	showMessageWithButtonAndListener(context, titleId, msgId, buttonTextId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    }
    
    
    /**
     * 通过资源文件的id显示标题和消息，并自定义按钮，自定义按钮点击事件。
     * @param context
     * @param titleId 标题
     * @param msgId 消息内容
     * @param buttonTextId 按钮文字
     * @param listener 事件监听
     */
    public static void showMessageWithButtonAndListener(Context context, int titleId, int msgId, int buttonTextId, DialogInterface.OnClickListener listener) {
    	// The setter order does not matter, since onCreate reads all the stored fields when the
    	// dialog is shown.
    	Builder builder = new Builder(context);
    	builder.setTitle(titleId);
    	builder.setMessage(msgId);
    	builder.setPositiveButton(buttonTextId, listener);
    	builder.show();
    }
    
    
    /**
     * 自定义消息显示。简单的弹框显示，点击确定按钮监听方法self-defined
     * @param context
     * @param titleId 标题
     * @param msgId 消息内容
     */
    public static void show(Context context, int titleId, int msgId, DialogInterface.OnClickListener listener) {
    	// Same as showMessageWithButtonAndListener with the default confirm text; a null listener
    	// leaves the button only dismissing.
    	Builder builder = new Builder(context);
    	builder.setTitle(titleId);
    	builder.setMessage(msgId);
    	builder.setPositiveButton(R.string.remindDialogConfirmBtn, listener);
    	builder.show();
    }
    
    /**
     * Takes the message as a plain string instead of a resource id, with the default confirm
     * button that dismisses.
     */
    public static void show(Context context, int titleId, String msg) {
    	Builder builder = new Builder(context);
    	builder.setTitle(titleId);
    	builder.setMessage(msg);
    	builder.setPositiveButton(R.string.remindDialogConfirmBtn, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	builder.show();
    }
    
    
    public void setMessage(int messageId) {
        message = getContext().getText(messageId);
    }
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView; the layout's own title view receives the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind);

        Button dismissButton = (Button) findViewById(R.id.dialog_dismiss);
        TextView messageTv = (TextView) findViewById(R.id.remind_dialog_message);
        messageTv.setText(message);
        TextView titleTv = (TextView) findViewById(R.id.remind_dialog_title);
        titleTv.setText(title);
        
        dismissButton.setText(buttonText);
        dismissButton.setOnClickListener(dismissListener);
    }

    @Override
    public void setTitle(int titleId) {
        // Overridden so the title is stored as text for onCreate instead of going to a window
        // title bar.
        title = getContext().getText(titleId);
    }

    @Override
    public void show() {

        super.show();
    }

    public static class Builder {
        private final Context context;
        private final CustomRemindDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomRemindDialog(context, R.style.CustomDialogTheme);
            Window dg = dialog.getWindow();
            final WindowManager.LayoutParams params = dg.getAttributes();
            dg.setGravity(Gravity.CENTER);
            dg.setAttributes(params);
        }

        public Dialog show() {
            // A finishing Activity, or a non-Activity context such as the application context,
            // gets no dialog. The caller still receives the instance and can check isShowing.
            if(context instanceof Activity && !((Activity)context).isFinishing()){
            	dialog.show();
            }
            return dialog;
        }
        
        /**
         * 注意自定义的按钮文字，请使用 string 字符串资源
         * @param textId
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            dialog.buttonText = context.getText(textId);
            // A null listener does not clear an earlier one; with no listener at all, the button
            // only dismisses.
            if(null != listener)
            {
            	dialog.buttonListener = listener;
            }
            return this;
        }

        public  Builder setMessage(String message){
            dialog.setMessage(message);
            return this;
        }
        
        /**
         * Like setTitle, returns void and so ends a chain; false keeps the back key from closing
         * the dialog.
         */
        public void setCancelable(boolean flag){
            dialog.setCancelable(flag);
        }

        public void setTitle(int id) {
            dialog.setTitle(id);
        }
        
        public  Builder setMessage(int messageId){
        	dialog.setMessage(messageId);
        	return this;
        }


    }
}
