/*
 * Holds one menu entry's label, icon resource and selected flag, which the list adapter reads when
 * drawing and flips when the entry is tapped.
 */
package com.ixraren.cloudplay.ui.fragments;

class LeftMenuFragment$LeftMenuItem {

    final LeftMenuFragment fragment;
    public String title;
    public int iconRes;
    /**
     * Must be non-null, since the adapter unboxes it.
     */
    public Boolean selected;

    public LeftMenuFragment$LeftMenuItem(LeftMenuFragment fragment, String title, int iconRes, Boolean selected) {
        this.fragment = fragment;
        this.title = title;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public void setSelected(boolean filter) {
        selected = filter;
    }
}
