/*
 * Static helpers that show a centered custom toast with an icon and optional text, using
 * layout_alert_view. A single static Toast is shared: each show cancels the previous one before
 * building a new one, so toasts replace each other instead of queuing. The convenience methods
 * fill in defaults and call showSimpleToast or showStyledToast. These build the toast into the
 * static field and then show it. When a text or icon resource cannot be found, the failure is
 * logged through CLog and the toast is still shown.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.CLog;

public class CloudToast {
    private static final String TAG = CloudToast.class.getSimpleName();
    /**
     * Holds the last toast built, so the next call can cancel it.
     */
    private static Toast toast;

    public static void showIconToast(Context cxt, int iconId) {
        // A null text leaves the label with whatever text the layout gives it.
        showSimpleToast(cxt, null, iconId, Toast.LENGTH_SHORT);
    }

    public static void showTextResToast(Context cxt, int txtResId, int iconId) {
        showTextResSizedToast(cxt, txtResId, iconId, Toast.LENGTH_SHORT);
    }

    public static void showTextResSizedToast(Context cxt, int txtResId, int iconId, int duration) {
        String text = null;
        try {
            // An unknown id throws NotFoundException here; it is caught and text stays null, so
            // only the icon changes.
            text = cxt.getString(txtResId);
        } catch (Resources.NotFoundException e) {
            CLog.debug(TAG, "res id of text can not be found");
        }
        showSimpleToast(cxt, text, iconId, duration);
    }

    public static void showTextWithIconToast(Context cxt, String text, int iconResId) {
        showSimpleToast(cxt, text, iconResId, Toast.LENGTH_SHORT);
    }

    public static void showTextWithIconDuration(Context cxt, String text, int iconResId, int textSize) {
        // The duration is always Toast.LENGTH_SHORT; textSize is passed on and used as sp.
        showStyledToast(cxt, text, iconResId, textSize, Toast.LENGTH_SHORT);
    }


    public static void showStyledToast(Context context, String text, int iconResId, int textSize, int duration) {
        if (toast != null) {
            // Cancelling first removes a toast that is still on screen before it is replaced.
            toast.cancel();
        }

        // The build step assigns the static toast field, which the next line then shows.
        buildStyledToast(context, text, iconResId, textSize, duration);
        toast.show();
    }

    public static void showSimpleToast(Context context, String text, int iconResId, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        buildToast(context, text, iconResId, duration);
        toast.show();
    }


    private static void buildStyledToast(Context context, String text, int iconResId, int textSize, int duration) {
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = View.inflate(context, R.layout.layout_alert_view, null);
        TextView label = (TextView) toastView.findViewById(R.id.toast_label);
        // A textSize of 0 keeps the size from the layout; 16, for example, sets the label to 16sp.
        if (textSize != 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        ImageView icon = (ImageView) toastView.findViewById(R.id.toast_icon);
        if (text != null) {
            label.setText(text);
        }

        try {
            // If this throws NotFoundException, it is only logged, and the toast shows without a
            // valid icon.
            icon.setImageResource(iconResId);
        } catch (Resources.NotFoundException e) {
            CLog.debug(TAG, "res id of icon can not be found");
        }

        toast.setDuration(duration);
        toast.setView(toastView);
    }

    /**
     * Same as buildStyledToast, but it never changes the label's text size.
     */
    private static void buildToast(Context context, String text, int iconResId, int duration) {
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = View.inflate(context, R.layout.layout_alert_view, null);
        TextView label = (TextView) toastView.findViewById(R.id.toast_label);
        ImageView icon = (ImageView) toastView.findViewById(R.id.toast_icon);
        if (text != null) {
            label.setText(text);
        }

        try {
            icon.setImageResource(iconResId);
        } catch (Resources.NotFoundException e) {
            CLog.debug(TAG, "res id of icon can not be found");
        }

        toast.setDuration(duration);
        toast.setView(toastView);
    }

}
