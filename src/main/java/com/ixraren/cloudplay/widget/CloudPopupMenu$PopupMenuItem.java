/*
 * Plain holder for the text and icon resource of one menu row; icon starts at 0 and this class has
 * no setter for it.
 */
package com.ixraren.cloudplay.widget;

/**
 * ITEM元素,包括图标和文字
 */
public class CloudPopupMenu$PopupMenuItem {
    private int icon = 0;
    private String text = null;

    public CloudPopupMenu$PopupMenuItem() {
    }

    public CloudPopupMenu$PopupMenuItem(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }



    public String getText() {
        return text;
    }
}
