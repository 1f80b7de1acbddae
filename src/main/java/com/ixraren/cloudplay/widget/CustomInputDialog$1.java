package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, 100 ms after onCreate, to show the keyboard for editText,
 * then cancels the Timer so its thread ends.
 */
class CustomInputDialog$1 extends TimerTask {

    final CustomInputDialog dialog;
    final Timer timer;

    CustomInputDialog$1(CustomInputDialog dialog, Timer timer) {
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) dialog.editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(dialog.editText, 0);
        timer.cancel();
    }
}
