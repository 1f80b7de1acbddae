/*
 * Caches a menu row's title and icon views, kept as the row's tag.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.widget.ImageView;
import android.widget.TextView;

final class LeftMenuFragment$ItemHolder {
    TextView title;
    ImageView icon;
}
