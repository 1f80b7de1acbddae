/*
 * Builds a popup menu whose list fills the whole window and dims the host activity while it is
 * open. show or showWithOffsets displays the popup and sets the activity window's alpha to 0.5.
 * Every dismissal, whether from a tap on the surrounding container, an item click or an outside
 * touch, goes through CPopMenu$1, which puts the alpha back to 1.0. Items are added to a
 * MenuAdapter through addItem, and a click passes the adapter's item to the registered listener.
 */
package com.ixraren.cloudplay.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixraren.cloudplay.R;

public class CPopMenu<T extends CPopMenu$AbstractCMenuItem> implements AdapterView.OnItemClickListener {
    PopupWindow popupWindow;
    private MenuAdapter adapter;
    private ListView listView;
    private CPopMenu$OnCMenuItemClickListener itemClickListener;
    private Activity activity;

    public CPopMenu(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cmenu_list, null);

        adapter = new MenuAdapter<T>(context);

        listView = (ListView) contentView.findViewById(R.id.id_menu_list);
        listView.setOnItemClickListener(this);

        // The popup spans the full width and height and is focusable, so it takes input while it
        // is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        listView.setAdapter(adapter);
        // Giving the popup a background drawable is what lets the outside-touch setting take
        // effect on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.CMenuPopMenuStyle);
        // Fires on every kind of dismissal, so the dimming is undone however the menu closes.
        popupWindow.setOnDismissListener(new CPopMenu$1(this));

        View container = contentView.findViewById(R.id.id_menu_container);
        container.setOnClickListener(new CPopMenu$2(this));

        // Dimming only happens when the constructor got an Activity; with any other Context,
        // setActivityAlpha does nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    private void setActivityAlpha(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    // Lets the dismiss listener restore the window alpha
    static void callSetActivityAlpha(CPopMenu menu, float alpha) {
        menu.setActivityAlpha(alpha);
    }

    public void show(View anchor) {
        // KITKAT and later use the overload that takes a gravity and align the popup right; older
        // versions fall back to the three-argument showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showWithOffsets(anchor, 0, 0, Gravity.RIGHT);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        setActivityAlpha(0.5f);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showWithOffsets(View anchor, int xOff, int yOff, int gravity) {
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        setActivityAlpha(0.5f);
    }

    /**
     * The adapter is always created in the constructor, so items added here show up in the list.
     */
    public void addItem(T item) {
        if (adapter != null) {
            adapter.add(item);
        }
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void setOnCMenuItemClickListener(CPopMenu$OnCMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling the listener, so the dismiss listener restores the alpha before
        // the item callback runs.
        popupWindow.dismiss();
        if (itemClickListener != null) {
            itemClickListener.onMenuItemClick(parent.getAdapter().getItem(position));
        }
    }

}
