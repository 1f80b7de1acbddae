/*
 * Shows a centred toast built from layout_toast, with optional text and an icon resource. Every
 * show method goes through showToast or showCustomToast, which cancel the toast held in the shared
 * static field before building and showing a new one. A new message therefore replaces the
 * previous one instead of queuing after it. The two builders differ only in that the styled one
 * can override the text size.
 */
package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.util.CLog;

public class CloudToast {
    private final static String TAG = CloudToast.class.getSimpleName();
    /**
     * Holds the most recently shown toast; it is replaced on every call and never cleared.
     */
    private static Toast toast;

    public static void showIcon(Context context, int iconId) {
        // No text is set, so the layout's default text shows beside the icon.
        showToast(context, null, iconId, 0);
    }

    public static void showTextResource(Context context, int textId, int iconId) {
        showTextResourceWithIcon(context, textId, iconId, 0);
    }

    public static void showTextResourceWithIcon(Context context, int textId, int iconId, int textLineNum) {
        String text = null;
        try {
            // A missing string resource is logged and leaves text null, so the layout's own text
            // stays in place.
            text = context.getString(textId);
        } catch (Resources.NotFoundException e) {
            CLog.error(TAG, "res id of text can not be found");
        }
        showToast(context, text, iconId, textLineNum);
    }

    public static void showText(Context context, String text, int iconId) {
        showToast(context, text, iconId, 0);
    }

    public static void showTextWithIcon(Context context, String text, int iconId, int textSize) {
        showCustomToast(context, text, iconId, textSize, 0);
    }

    public static void showCustomToast(Context context, String text, int iconId, int textSize, int textLineNum) {
        if (toast != null) {
            toast.cancel();
        }
        buildStyledToast(context, text, iconId, textSize, textLineNum);
        toast.show();
    }

    public static void showToast(Context context, String text, int iconId, int textLineNum) {
        if (toast != null) {
            toast.cancel();
        }
        // textLineNum ends up as the toast duration, so 0 means Toast.LENGTH_SHORT and 1 means
        // Toast.LENGTH_LONG; every shortcut method passes 0.
        buildToast(context, text, iconId, textLineNum);
        toast.show();
    }

    private static void buildStyledToast(Context context, String text, int iconId, int textSize, int textLineNum) {
        //1. toast对象
        toast = new Toast(context);
        //2.位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        //3.布局
        View toastView = View.inflate(context, R.layout.layout_toast, null);
        //3.1设置布局里面的控件
        TextView tv_toast = (TextView) toastView
                .findViewById(R.id.tv_toast);
        // A textSize of 0 keeps the layout's text size; any other value is applied in sp.
        if (textSize != 0) {
            tv_toast.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        ImageView toast_img = (ImageView) toastView
                .findViewById(R.id.iv_toast);
        if (text != null) {
            tv_toast.setText(text);
        }
        // An icon id that is not found is logged, and the toast still shows with its text.
        try {
            toast_img.setImageResource(iconId);
        } catch (Resources.NotFoundException e) {
            CLog.error(TAG, "res id of icon can not be found");
        }
        //4.时长
        toast.setDuration(textLineNum);
        //5.显示自定义的布局
        toast.setView(toastView);
    }

    private static void buildToast(Context context, String text, int iconId, int textLineNum) {
        //1. toast对象
        toast = new Toast(context);
        //2.位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        //3.布局
        View toastView = View.inflate(context, R.layout.layout_toast, null);
        //3.1设置布局里面的控件
        TextView tv_toast = (TextView) toastView
                .findViewById(R.id.tv_toast);
        ImageView toast_img = (ImageView) toastView
                .findViewById(R.id.iv_toast);
        if (text != null) {
            tv_toast.setText(text);
        }
        try {
            toast_img.setImageResource(iconId);
        } catch (Resources.NotFoundException e) {
            CLog.error(TAG, "res id of icon can not be found");
        }
        //4.时长
        toast.setDuration(textLineNum);
        //5.显示自定义的布局
        toast.setView(toastView);
    }
}
