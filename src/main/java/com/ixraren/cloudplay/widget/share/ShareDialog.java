/*
 * Builds a popup share sheet over an Activity. The constructor inflates the layout and applies the
 * theme. addItem inflates ShareItemView entries into a grid of at most two rows of three. show
 * anchors the popup to the window's decor view and dims the Activity. The dialog's listener is
 * handed to items so that a tap reports its share ID, and dismissing restores full window opacity
 * before calling onDismissed. PLAYER hides the cancel bar, uses a dark background with white text,
 * centers vertically and wraps its width, while LIGHT keeps bottom placement and a cancel button.
 */
package com.ixraren.cloudplay.widget.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixraren.cloudplay.R;

/**
 * 分享弹窗，有两种主题：外层主题(LIGHT)和播放主题(PLAYER)
 */
public class ShareDialog extends PopupWindow {
	public enum Theme {
		/** 外层主题 */
		LIGHT,
		/** 播放进行中使用的主题 */
		PLAYER
	}

	/**
	 * 显示分享内容的表格布局视图
	 */
	private TableLayout shareTable = null;
	
	/**
	 * 取消按钮
	 */
	private Button cancelButton = null;
	
	/**
	 * 分享窗监听
	 */
	ShareListener listener = null;
	
	/**
	 * 对应的Activity
	 */
	private Activity activity = null;
	
	/**
	 * 最多显示的行数
	 */
	private int maxRows = 2;
	
	/**
	 * 每行最多显示的条目数
	 */
	private int itemsPerRow = 3;

	/**
	 * 当前行
	 */
	private int currentRow = 0;
	
	/**
	 * 对应的各行的容器
	 */
	private TableRow[] rows = null;

	/**
	 * 布局内容
	 */
	private View contentView = null;
	
	/**
	 * 分享视图的主题
	 */
	private Theme theme = Theme.LIGHT;
	
	/**
	 * 窗口在父布局中的位置
	 */
	private int gravity = Gravity.BOTTOM;
	
	/**
	 * 文字颜色，不同主题下显示不同的颜色
	 */
	private int textColor = Color.BLACK;
	
	/**
	 * onDismissed fires from the popup's dismiss listener, after the Activity window is back at
	 * full opacity; onShare comes from the item views.
	 */
	public interface ShareListener extends ShareItemView.OnShareListener {
		public void onDismissed();
	}

	/**
	 * 设定窗口透明度
	 */
	private void setWindowAlpha(float alpha) {
		// Alpha on the Activity's window attributes dims everything behind the popup: show sets
		// 0.5 and dismissal sets it back to 1.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 设定主题对应的视图
	 */
	private void initView(Context context) {
		contentView = View.inflate(context, R.layout.layout_share_dialog, null);
		setContentView(contentView);
		shareTable = (TableLayout) contentView.findViewById(R.id.table_share_items);

		if (theme == Theme.PLAYER) {
			// 播放中显示时，隐藏取消按钮
			contentView.findViewById(R.id.cancle_layout).setVisibility(View.GONE);
			
			// 背景色
			contentView.setBackgroundColor(Color.parseColor("#3B3B3B"));
			
			// These must be set here, before any addItem, because show reads gravity and addItem
			// copies textColor into each item as it is created.
			gravity = Gravity.CENTER_VERTICAL;
			textColor = Color.WHITE;
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// 外层主题下显示取消按钮
			cancelButton = (Button) contentView.findViewById(R.id.share_popup_window_cancel_btn);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		setTouchable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_menu_ani);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable lets outside touches dismiss the popup, and being transparent it
		// keeps the layout's own background visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 还原背景
				setWindowAlpha(1f);
				
				if (listener != null)
					listener.onDismissed();
			}
		});

		// Rows are created lazily by addItemView, and this array caps the grid at maxRows.
		rows = new TableRow[maxRows];
	}

	/**
	 * 构造分享选项弹窗
	 * @param activity
	 * @param theme   设定弹出窗口的主题
	 */
	public ShareDialog(Activity activity, Theme theme) {
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.theme = theme;
		initView(activity);
	}

	private void addItemView(ShareItemView itemView) {
		// Once currentRow reaches maxRows the item is silently dropped; with 2 rows of 3, the
		// seventh addItem adds nothing.
		if (currentRow < maxRows) {
			if (rows[currentRow] == null) {
				rows[currentRow] = new TableRow(activity);
			}

			if (rows[currentRow].getChildCount() < itemsPerRow) {
				rows[currentRow].addView(itemView);
				// After its first item the row is already in the table, so it is removed and
				// re-added at the same index, since adding a view that still has a parent would
				// throw.
				if (shareTable.getChildCount() > currentRow) {
					shareTable.removeViewAt(currentRow);
				}
				shareTable.addView(rows[currentRow], currentRow);
			} else {
				// A full row moves on to the next one and retries, so the fourth item starts row
				// 1.
				currentRow += 1;
				addItemView(itemView);
			}
		}
	}

	/**
	 * 设定窗口位置，设定窗口透明
	 */
	public void show() {
		this.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
		setWindowAlpha(0.5f);
	}

	/**
	 * 添加分享选项
	 * @param shareId   分享识别ID
	 * @param iconResId 分享选项对应的图标资源ID
	 * @param text      分享选项对应的显示的文字
	 */
	public void addItem(int shareId, int iconResId, String text) {
		ShareItemView item = (ShareItemView) activity.getLayoutInflater().inflate(
				R.layout.share_item, null);
		item.setShareId(shareId);
		item.setShareIcon(iconResId);
		item.setText(text);
		item.setTextColor(textColor);
		
		if (listener != null) {
			item.setOnShareListener(listener);
		}
		addItemView(item);
	}

	public void setShareListener(ShareListener listener) {
		this.listener = listener;
		
		// Items added before the listener existed get it here; rows fill in order, so the first
		// null row ends the scan.
		for (int i = 0; i < maxRows; i++) {
			if (null == rows[i])
				break;
			
			for (int j = 0; j < rows[i].getChildCount(); j++) {
				((ShareItemView) rows[i].getChildAt(j)).setOnShareListener(this.listener);
			}
		}
	}
}
