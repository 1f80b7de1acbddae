/*
 * A PopupWindow that lists text rows in a RecyclerView and dims the host activity while it is
 * shown. The constructor inflates the layout, sets a vertical list, reads the screen size and then
 * calls applyStyle, which picks the background, text color, height and animation from the bits of
 * menuStyle. addItem adds a row, works out the height again and refreshes the adapter, which reads
 * this object's fields directly. showAtLocation chooses between the list and the empty hint and
 * sets the window alpha to 0.5, and dismiss sets it back to 1.
 */
package com.ixraren.cloudplay.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudPopupMenu extends PopupWindow {

    //菜单的显示样式 0=默认背景和文字颜色,默认幕布大小,竖屏动画 1=白字
    //2=全屏幕布大小     4=横屏动画
    public static final int MENU_STYLE_TRANSPARENT = 1;
    /**
     * The style flags are separate bits that applyStyle tests with AND, so they combine: style 3
     * gives the dark translucent look at full height, and style 5 gives it with the landscape
     * animation.
     */
    public static final int MENU_STYLE_FULLSCREEN_SIZE = 2;
    public static final int MENU_STYLE_LANDSCAPE_ANIMATE = 4;
    //是否显示item图标
    boolean showIcon;
    //菜单item数据
    List<CloudPopupMenu$PopupMenuItem> items;
    //item点击事件处理回调
    CloudPopupMenu$OnMenuClickedListener onMenuClickedListener;
    //文字的颜色
    int textColor;
    //所属的activity,构造方法中传入
    Activity activity;
    private CloudPopupMenu$MenuAdapter adapter;
    private RecyclerView recyclerView;
    //屏幕的宽高
    private int screenWidth, screenHeight;
    //当列表为空时的提示TextView
    private TextView emptyView;
    /**
     * The OR of the MENU_STYLE flags; 0 at construction means the light background, wrap-content
     * height and the default animation.
     */
    private int menuStyle;


    public CloudPopupMenu(Activity activity) {
        super();
        this.activity = null;
        items = new ArrayList<>();
        adapter = new CloudPopupMenu$MenuAdapter(this);
        menuStyle = 0;
        showIcon = false;
        onMenuClickedListener = null;
        textColor = Color.WHITE;
        screenWidth = 0;
        screenHeight = 0;
        emptyView = null;
        this.activity = activity;
        // init must run after activity is assigned, because applyStyle reads colors from the
        // activity's resources.
        init(activity);
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha
     */
    private void setWindowAlpha(float alpha) {
        // Changing alpha in the host window's layout params dims the whole activity window behind
        // the popup.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    private void init(Activity activity) {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popup_menu, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        // The default layout is a vertical list; it is set before the adapter is attached.
        setLayoutType(0);
        recyclerView.setAdapter(adapter);
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(false);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // -1 is MATCH_PARENT, so the popup spans the screen width.
        setWidth(-1);
        // applyStyle runs last because setBackground uses getContentView(), which only exists
        // after setContentView.
        applyStyle();
    }

    /**
     * 应用style
     */
    private void applyStyle() {
        // The transparent flag gives a dark translucent background with near-white text; without
        // it, the background is light translucent with the app blue text.
        if ((menuStyle & MENU_STYLE_TRANSPARENT) == MENU_STYLE_TRANSPARENT) {
            setBackground(new ColorDrawable(Color.parseColor("#55000000")));
            setTextColor(Color.parseColor("#FCFCFC"));
        } else {
            Resources resources = activity.getResources();
            setBackground(new ColorDrawable(resources.getColor(R.color.white_translucent_95)));
            setTextColor(resources.getColor(R.color.color_app_blue));
        }

        if ((menuStyle & MENU_STYLE_FULLSCREEN_SIZE) == MENU_STYLE_FULLSCREEN_SIZE) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            setHeight(-1);
        } else {
            setHeight(-2);
        }

        if ((menuStyle & MENU_STYLE_LANDSCAPE_ANIMATE) == MENU_STYLE_LANDSCAPE_ANIMATE) {
            setAnimStyleRes(R.style.popup_menu_ani_landscape);
        } else {
            setAnimStyleRes(R.style.popup_menu_ani);
        }
    }

    /**
     * 清除内存中全部数据,不用时手动释放内存
     */
    public void clearItems() {
        // Only empties the list: the adapter is not notified and the height that addItem set stays
        // the same.
        if (items != null) {
            items.clear();
        }
    }

    /**
     * 设置菜单的样式
     *
     * @param style
     */
    public void setStyle(int style) {
        menuStyle = style;
        // applyStyle sets the height again to -1 or -2, which replaces any height that earlier
        // addItem calls worked out.
        applyStyle();
    }

    /**
     * 设置背景
     *
     * @param background
     */
    public void setBackground(Drawable background) {
        // The drawable goes on both the window and the content view, so the rows are drawn over
        // the same color.
        super.setBackgroundDrawable(background);
        getContentView().setBackgroundDrawable(background);
    }

    /**
     * 设置菜单点击监听事件
     *
     * @param onMenuClickedListener
     */
    public void setOnMenuClickedListener(CloudPopupMenu$OnMenuClickedListener onMenuClickedListener) {
        this.onMenuClickedListener = onMenuClickedListener;
    }

    /**
     * 添加item元素,调用后界面会自动刷新
     *
     * @param text
     */
    public void addItem(final String text) {
        items.add(new CloudPopupMenu$PopupMenuItem(text));
        if ((menuStyle & MENU_STYLE_FULLSCREEN_SIZE) != MENU_STYLE_FULLSCREEN_SIZE) {
            // Each row counts as 45dp. At density 2.0 that is 90 px, so with a screen height of
            // 1920, 21 rows give 1890 px, and 22 rows give 1980 ≥ 1920, which switches to
            // MATCH_PARENT.
            setHeight(items.size() * DensityUtils.dip2px(activity, 45.0F) >= screenHeight ? -1 : items.size() * DensityUtils.dip2px(activity, 45.0F));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加一组item,调用后界面会自动刷新
     *
     * @param texts
     */
    public void addItems(String[] texts) {
        for (String str : texts) {
            // Each element goes through addItem, so the height is worked out again and the adapter
            // is notified once per string.
            addItem(str);
        }
    }

    /**
     * 通知界面刷新
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 指定动画资源
     *
     * @param styleResId
     */
    public void setAnimStyleRes(int styleResId) {
        setAnimationStyle(styleResId);
    }

    /**
     * 设置为空时的提示文字
     *
     * @param emptyText
     */
    public void setEmptyText(String emptyText) {
        // The hint only shows when showAtLocation finds the list empty.
        emptyView.setText(emptyText);
    }

    /**
     * 设置文本颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The rebind lets bindItem apply the new color to the visible rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置菜单布局类型
     *
     * @param layoutType 0=线性垂直布局
     *                   1=网格布局
     */
    public void setLayoutType(int layoutType) {
        // Any value other than 0 or 1 keeps the current layout manager; 1 makes a grid with 3
        // columns.
        switch (layoutType) {
            case 0:
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                break;
            case 1:
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the dimming that showAtLocation set.
        setWindowAlpha(1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Calls made while the popup is showing are ignored, so the visibility switch and the
        // dimming happen once for each show.
        if (!isShowing()) {
            // The choice between the list and the hint is made only here, so rows added while the
            // popup is shown do not switch the views.
            if (items == null || items.isEmpty()) {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }
            super.showAtLocation(parent, gravity, x, y);
            setWindowAlpha(0.5f);
        }
    }

}
