/*
 * Draws a vertical fill meter from two bitmaps. The bottom progress percent comes from the
 * foreground bitmap and the remaining top part from the background bitmap, both unscaled from the
 * canvas origin and drawn over whatever the ImageView itself draws.
 */
package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixraren.cloudplay.R;

public class CloudProgressBar extends ImageView{
	private Paint paint;
	private int progress;
	Rect foregroundRect = new Rect();
	Rect backgroundRect = new Rect(); 
	Bitmap backgroundBitmap;
	Bitmap foregroundBitmap;
	public CloudProgressBar(Context context) {
		super(context);
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint =new Paint();
		paint.setAntiAlias(true);
	}
	
	public CloudProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CloudProgressBar);
		progress = ta.getInteger(0, 0);
		int mFgResourceId = ta.getResourceId(1, 0);
		int mBgResourceId = ta.getResourceId(2, 0);
		foregroundBitmap = BitmapFactory.decodeResource(getResources(), mFgResourceId);
		backgroundBitmap = BitmapFactory.decodeResource(getResources(), mBgResourceId);
		ta.recycle();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The one-argument constructor never loads bitmaps, so such an instance shows only the
		// ImageView content.
		if (foregroundBitmap == null || backgroundBitmap == null) {
			return;
		}
		int height = foregroundBitmap.getHeight();
		
		// With a 200 px tall foreground and progress 30, top is 200 * 70 / 100 = 140, so
		// foreground rows 140 to 200 and background rows 0 to 140 are drawn. Source and
		// destination rectangles are the same, so nothing is scaled, and both rectangles use the
		// foreground height.
		foregroundRect.top= height * (100-progress) / 100;
		foregroundRect.bottom = height;
		foregroundRect.left = 0;
		foregroundRect.right = foregroundBitmap.getWidth();
		canvas.drawBitmap(foregroundBitmap, foregroundRect, foregroundRect, paint);		
		
		backgroundRect.top = 0;
		backgroundRect.bottom = height * (100 - progress) / 100;
		backgroundRect.left = 0;
		backgroundRect.right = backgroundBitmap.getWidth();
		canvas.drawBitmap(backgroundBitmap, backgroundRect, backgroundRect, paint);
	}

	/**
	 * 设置进度
	 * @param progress
	 *  */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
