/*
 * One tappable share entry: its icon, its label and the item itself all route clicks to onClick,
 * which passes the stored share ID to the registered listener, or does nothing if none is set.
 */
package com.ixraren.cloudplay.widget.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.cloudplay.R;

public class ShareItemView extends LinearLayout implements View.OnClickListener {
	public interface OnShareListener {
		public void onShare(int shareId);
	}

	/** 图标按钮 */
	private ImageButton iconButton;
	/** 文字视图 */
	private TextView textView;
	/** 分享ID */
	private int shareId = 0;
	/** 分享监听 */
	private OnShareListener shareListener = null;

	public ShareItemView(Context context) {
		super(context);
	}

	public ShareItemView(Context context, AttributeSet aSet) {
		super(context, aSet);
	}

	/**
	 * 标准的OnClickListener
	 */
	public void onClick(View v) {
		if (shareListener != null)
			shareListener.onShare(shareId);
	}

	/**
	 * 设定按钮对应的View, 并添加监听
	 */
	protected void onFinishInflate() {
		// Child views are looked up only here, so the setters below work only on an instance
		// inflated from a layout containing these IDs; otherwise iconButton and textView stay
		// null.
		super.onFinishInflate();
		iconButton = (ImageButton) findViewById(R.id.share_item_icon);
		textView = (TextView) findViewById(R.id.share_item_text);

		iconButton.setOnClickListener(this);
		textView.setOnClickListener(this);
		setOnClickListener(this);
	}

	/**
	 * 响应外层调用的分享事件
	 * @param shareListener
	 */
	public void setOnShareListener(OnShareListener shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * 设定分享图标
	 */
	public void setShareIcon(int iconId) {
		// The icon is applied as the button's background, so it is drawn at the button's size.
		iconButton.setBackgroundResource(iconId);
	}

	/**
	 * 设定分享图标
	 */
	@SuppressWarnings("deprecation")
	public void setShareIcon(Drawable drawable) {
		iconButton.setBackgroundDrawable(drawable);
	}

	/**
	 * Without this call, clicks report the default ID 0.
	 */
	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	/**
	 * 设定显示文字
	 */
	public void setText(int resId) {
		textView.setText(resId);
	}

	/**
	 * 设定显示文字
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
