/*
 * Shows or hides the soft keyboard through the system InputMethodManager: showing targets the view
 * itself, while hiding uses the view's window token, both with no flags.
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    public  static void toggleSoftInput(final Context context, View view, boolean isShow){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isShow){
            imm.showSoftInput(view, 0);
        }else{
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
