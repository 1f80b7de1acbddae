/*
 * View holder caching one subscribe row's thumbnail and checkbox, stored as the row view's tag.
 */
package com.ixraren.cloudplay.ui.discover;

import android.widget.CheckBox;
import android.widget.ImageView;

class ResSubscribeHintActivity$ItemHolder {
        ImageView thumbnail;
        CheckBox checkBox;
    }
