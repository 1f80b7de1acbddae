/*
 * View holder kept in a row's tag, so recycled rows skip findViewById lookups.
 */
package com.ixraren.cloudplay.ui;

import android.widget.CheckBox;
import android.widget.ImageView;

class ResSubscribeHintActivity$ItemHolder {
    ImageView icon;
    CheckBox checkBox;
}
