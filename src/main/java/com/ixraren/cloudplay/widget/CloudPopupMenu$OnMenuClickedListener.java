/*
 * Callback that receives the menu and the zero-based index of the row that was clicked.
 */
package com.ixraren.cloudplay.widget;

/*
 * 菜单点击事件回调接口
 */
public interface CloudPopupMenu$OnMenuClickedListener {
    void onMenuClicked(CloudPopupMenu menu, int index);
}
