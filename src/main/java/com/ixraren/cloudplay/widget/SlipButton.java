/*
 * Draws a two-state slide switch from bitmaps and turns touch drags into an on/off state.
 * setImages decodes the background, bubble and slide images and works out the thumb positions for
 * on and off. updateThumbPosition turns the touch position and the state into thumbX, which moves
 * a background-wide window across the bubble bitmap. onDraw draws that crop, then the background
 * on top of it. onTouch sets the state by comparing x with half the width, and notifies the
 * listener when the state crosses over during a drag or changes on release.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.cloudplay.R;

public class SlipButton extends View implements View.OnTouchListener {
	private Bitmap backgroundBitmap;
	// 滑动图片
	private Bitmap bubbleBitmap;
	/**
	 * Only their left edges are used: onRect.left (0) is the thumb position for on, and
	 * offRect.left (thumbOffset) is the position for off.
	 */
	private Rect onRect, offRect;
	private boolean touching = false;
	private boolean switchState = false;

	private OnSwitchListener onSwitchListener;
	private Matrix matrix = new Matrix();
	// 画笔
	private Paint paint = new Paint();
	// 触屏x坐标。
	private float touchX;
	// 滑动的x坐标
	private float thumbX;
	// 是否监听
	private boolean hasListener = false;
	// 滑动图片src
	private Rect thumbSrcRect;
	// 滑动图片dst
	private Rect thumbDstRect;
	// 滑动偏移
	private int thumbOffset = 0;
	// 滑动对象宽
	private int slideWidth = 0;

	/**
	 * 
	 * 构造函数
	 */
	public SlipButton(Context context) {
		super(context);
		initListener();
	}
	
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		 setImages(R.drawable.bgid,
		 R.drawable.sb_slip_bubble,
		 R.drawable.button_slip);
		// Runs before any listener can be set, so no callback fires here.
		setSwitchState(true);
		initListener();
		
	}
	
	/**
	 * 
	 * 注册Touch监听
	 */
	private void initListener() {
		this.setOnTouchListener(this);
	}

	/**
	 * 
	 * 根据x坐标设置开关状态
	 */
	private void updateStateFromX(float x) {
		// slideWidth / 2 is integer division, e.g. width 100 means x of 50 or more switches on.
		if(x>= slideWidth / 2){
			switchState = true;
		}else{
			switchState = false;
		}
	}

	/**
	 * 
	 * 更新滑动位置
	 */
	private void updateThumbPosition() {
		// 滑动的位置在一定的范围内，会跳到最左或最右
		if (this.touching) {
			// Past the right edge the thumb jumps to the on position; for 0 < touchX <= slideWidth
			// it follows the finger, e.g. thumbOffset 60 and touchX 20 give thumbX 40. touchX of 0
			// or less keeps the previous thumbX.
			if (this.touchX > slideWidth) {
				thumbX = onRect.left;
			} else if (this.touchX > 0) {
				thumbX = thumbOffset - touchX;
			}
		}
		// When not dragging, or when the dragged value falls outside [0, slideWidth], the thumb
		// snaps to the rect that matches the current state.
		if (!this.touching || !(thumbX >= 0 && thumbX <= slideWidth)) {
			if (this.switchState) {
				thumbX = onRect.left;
			} else {
				thumbX = offRect.left;
			}
		}
		// The crop window is always slideWidth wide and starts at thumbX.
		thumbSrcRect.left = (int) thumbX;
		thumbSrcRect.right = (int) thumbX + slideWidth;
	}

	/**
	 * 
	 * 设置使用的默认图片资源
	 */
	public void setImages(int backgroundResID, int thumbResID, int slideResID) {
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				backgroundResID);
		bubbleBitmap = BitmapFactory.decodeResource(getResources(),
				thumbResID);
		Bitmap slideBitmap = BitmapFactory.decodeResource(getResources(),
				slideResID);
		
		
		// E.g. a 200px bubble and an 80px slide give w = 100 + 40 = 140 and thumbOffset = 100 - 40
		// = 60, all with integer division.
		slideWidth = backgroundBitmap.getWidth();
		//可滑动区域onRect
		int w = bubbleBitmap.getWidth() / 2 + slideBitmap.getWidth() / 2;
		thumbOffset = bubbleBitmap.getWidth() / 2 - slideBitmap.getWidth() / 2;
		//滑动区的外接矩形
		onRect = new Rect(0, 0, w, bubbleBitmap.getHeight());
		//滑动区外不能滑动的区域
		offRect = new Rect(thumbOffset, 0, bubbleBitmap.getWidth(),
				bubbleBitmap.getHeight());
		//滑动效果裁剪区域
		thumbSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(),
				bubbleBitmap.getHeight());
		//图片区域 
		thumbDstRect = new Rect(0, 0, backgroundBitmap.getWidth(),
				backgroundBitmap.getHeight());
		//根据关键属性更新 
		updateThumbPosition();
	}

	/**
	 * 
	 * 获取开关状态
	 */
	public boolean getSwitchState() {
		return this.switchState;
	}

	/**
	 * 
	 * draw背景图片和滑动的图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bubble crop is stretched into the background-sized destination, then the background
		// is drawn over it unscaled.
		canvas.drawBitmap(bubbleBitmap, thumbSrcRect, thumbDstRect, paint);
		canvas.drawBitmap(backgroundBitmap, this.matrix, paint);
	}

	/**
	 * 
	 * 按照背景图片的尺寸，作为该View的默认大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; the view is always the size of the background bitmap.
		setMeasuredDimension(backgroundBitmap.getWidth(),
				backgroundBitmap.getHeight());
	}

	/**
	 * 
	 * 
	 * Touch开关事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isSwitchChange = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the background bitmap returns false, so the view's own onTouchEvent
			// gets the event and this listener starts no drag.
			if (event.getX() > backgroundBitmap.getWidth()
					|| event.getY() > backgroundBitmap.getHeight()) {
				return false;
			}
			touching = true;
			// 获取位置
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			// 前一次开关的状态
			boolean lastChangeStatus = switchState;
			updateStateFromX(event.getX());
			if (hasListener && lastChangeStatus != switchState) {
				onSwitchListener.onSwitchChanged(switchState);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 设置开关结果
			isSwitchChange = switchState;
			updateStateFromX(event.getX());
			break;
		default:
			// Any other action, such as cancel, ends the drag without changing the state.
			touching = false;
			break;
		}
		// 抬起时结束滑动并通知状态变化
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
			if (hasListener && isSwitchChange != switchState) {
				onSwitchListener.onSwitchChanged(switchState);
			}
		}
		// 更新显示滑动结果
		updateThumbPosition();
		invalidate();
		return true;
	}

	/**
	 * 
	 * 实现滑动监听器
	 */
	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
		hasListener = true;
	}

	/**
	 * 
	 * 设置开关状态
	 */
	public void setSwitchState(boolean state) {
		// Stores the state and notifies even when it did not change; the thumb then snaps to match
		// it.
		switchState = state;
		if(hasListener){
			onSwitchListener.onSwitchChanged(switchState);
		}
		// 更新手势结果
		updateThumbPosition();
		invalidate();
	}

	/**
	 * 
	 * 开关状态变化的回调接口
	 */
	public interface OnSwitchListener {
	    abstract void onSwitchChanged(boolean checked);
	}
}
